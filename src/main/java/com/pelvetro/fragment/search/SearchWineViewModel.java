package com.pelvetro.fragment.search;

import a.b.b_2;

import androidx.lifecycle.o;
import androidx.lifecycle.t;

import com.pelvetro.event.SingleEvent;
import com.pelvetro.network.AppRequestManager;
import com.pelvetro.network.requests.SearchWineRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.SearchWineResponse;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SearchWineViewModel extends t implements AppRequestManager.ErrorRequestListener {

  /**
   * Observed by the view for each page of search results.
   */
  public o<SearchWineResponse> searchResult = new o<>();
  public o<SingleEvent<ProgressState>> progressState = new o<>();

  public AppRequestManager requestManager;

  private a.b.h.a_2<SearchWineRequest> searchSubject = a.b.h.a_2.La();
  private a.b.a.a_2 disposables = new a.b.a.a_2();

  private static final int LIMIT_REQUEST = 20;

  // An empty query is sent at once, any other one after a one-second delay.
  private static b_2 searchDelay(SearchWineRequest request) throws Exception {
    return request.getSearchText().isEmpty() ? a.b.a_2.KH() : a.b.a_2.b(1L, TimeUnit.SECONDS);
  }

  /**
   * SHOW is posted before the request starts. Each of the four listener callbacks below posts
   * HIDE, whether the request succeeds, fails, has no network or is unauthorized.
   */
  private void executeSearch(SearchWineRequest request) throws Exception {
    progressState.K(new SingleEvent<>(ProgressState.SHOW));
    requestManager.execute(request, this);
  }

  public SearchWineViewModel() {

    disposables.b(searchSubject
        .a(request -> searchDelay(request))
        .a(request -> executeSearch(request))
        .a(a.b.g.a_2.KY())
        .KI());
  }

  @Override
  protected void hK() {
    super.hK();
    disposables.clear();
  }

  public void search(String text, int currentOffset) {
    // Every search goes through searchSubject rather than straight to executeSearch, so
    // searchDelay applies to each request.
    searchSubject.bJ(buildRequest(text, currentOffset));
  }

  private SearchWineRequest buildRequest(String text, int offset) {
    HashMap<String, String> queryParams = new HashMap<>();
    queryParams.put("search", text);
    // Every page asks for the same limit; the caller's offset picks the page, e.g. offset 40 is
    // sent as offset=40, limit=20.
    queryParams.put("limit", Integer.toString(LIMIT_REQUEST));
    queryParams.put("offset", Integer.toString(offset));

    return new SearchWineRequest(queryParams);
  }

  @Override
  public void onRequestFailure(int code, ErrorResponse error) {
    progressState.K(new SingleEvent<>(ProgressState.HIDE));
  }

  @Override
  public void onRequestSuccess(Object data) {
    // The cast assumes this manager always returns a SearchWineResponse here; any other type
    // throws ClassCastException.
    publishResponse((SearchWineResponse) data);
  }

  public void publishResponse(SearchWineResponse response) {
    progressState.K(new SingleEvent<>(ProgressState.HIDE));
    searchResult.K(response);
  }

  @Override
  public void onNoNetwork() {
    progressState.K(new SingleEvent<>(ProgressState.HIDE));
  }

  @Override
  public void onUnauthorized() {
    progressState.K(new SingleEvent<>(ProgressState.HIDE));
  }

  public enum ProgressState {
    SHOW, HIDE,
  }
}
