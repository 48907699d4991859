/*
 * Empty abstract Parcelable base that gives response data classes, such as FriendResponseItem, one
 * shared supertype.
 */
package com.pelvetro.data.models;

import android.os.Parcelable;

public abstract class BaseResponseModelData implements Parcelable {

}
