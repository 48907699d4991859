package com.pelvetro.util.purchase;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it (its JSON and signature), kept in the
 * database with the id of the user who bought it until the server has the receipt and the
 * product is consumed. sendRequestToServer marks that the server already accepted the receipt.
 */
@Table(name = Purchase.TABLE_NAME)
public class Purchase extends Model {

    public static final String TABLE_NAME = "purchase";
    public static final String USER_ID = "user_id";

    @Column(name = "item_type")
    private String itemType;
    @Column(name = "order_id")
    private String orderId;
    @Column(name = "sku")
    private String sku;
    @Column(name = "token")
    private String token;
    @Column(name = "original_json")
    private String originalJson;
    @Column(name = "signature")
    private String signature;
    @Column(name = USER_ID)
    private long userId;
    @Column(name = "send_request_to_server")
    private boolean sendRequestToServer;

    public Purchase() {
    }

    /**
     * Reads orderId, productId and the purchase token (token when purchaseToken is absent) from
     * the billing service's purchase JSON.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(originalJson);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        token = o.optString("token", o.optString("purchaseToken"));
    }

    /**
     * Any stored purchase, whoever owns it, or null.
     */
    public static Purchase getPurchase() {
        return new Select().from(Purchase.class).executeSingle();
    }

    /**
     * The stored purchase of this user, or null.
     */
    public static Purchase getPurchase(long userId) {
        return new Select().from(Purchase.class).where(USER_ID + " = ?", userId).executeSingle();
    }

    /**
     * Marks this user's stored purchase as accepted by the server. Nothing happens when none is
     * stored.
     */
    public static void updateSendStatus(long userId) {
        Purchase purchase = getPurchase(userId);
        if (purchase != null) {
            purchase.sendRequestToServer = true;
            purchase.save();
        }
    }

    public static void removePurchase(long userId) {
        new Delete().from(Purchase.class).where(USER_ID + " = ?", userId).execute();
    }

    /**
     * Stores this purchase for userId as not yet sent to the server.
     */
    public void saveToDB(long userId) {
        this.userId = userId;
        this.sendRequestToServer = false;
        save();
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isSendRequestToServer() {
        return sendRequestToServer;
    }

    @Override
    public String toString() {
        return "Purchase{" +
                "itemType='" + itemType + '\'' +
                ", orderId='" + orderId + '\'' +
                ", sku='" + sku + '\'' +
                ", userId=" + userId +
                ", sendRequestToServer=" + sendRequestToServer +
                ", originalJson='" + originalJson + '\'' +
                '}';
    }
}
