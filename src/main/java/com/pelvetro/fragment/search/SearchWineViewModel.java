/*
 * Runs wine searches for a screen and exposes the results and a show/hide progress signal as
 * LiveData. search builds a request from the text, a fixed limit and an offset, and pushes it into
 * a subject. A debounced pipeline, set up in the constructor and disposed in onCleared, passes the
 * requests that survive to executeSearch. executeSearch posts SHOW and runs the request with this
 * object as the listener. Every listener callback posts HIDE, and success also posts the response.
 * requestManager must be assigned before the first request leaves the debounce.
 */
package com.pelvetro.fragment.search;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvetro.event.SingleEvent;
import com.pelvetro.network.AppRequestManager;
import com.pelvetro.network.requests.SearchWineRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.SearchWineResponse;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SearchWineViewModel extends ViewModel implements AppRequestManager.ErrorRequestListener {

  public MutableLiveData<SearchWineResponse> searchResult = new MutableLiveData<>();
  public MutableLiveData<SingleEvent<ProgressState>> progressState = new MutableLiveData<>();

  public AppRequestManager requestManager;

  private PublishSubject<SearchWineRequest> searchSubject = PublishSubject.create();
  private CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Page size, sent as the limit parameter of every request.
   */
  private static final int LIMIT_REQUEST = 20;

  // An empty query is sent at once, any other one after a one-second delay.
  private static ObservableSource<Long> searchDelay(SearchWineRequest request) throws Exception {
    // A newer request arriving while the one-second timer runs replaces the pending one, so only
    // the last query within that second is sent.
    return request.getSearchText().isEmpty() ? Observable.empty() : Observable.timer(1L, TimeUnit.SECONDS);
  }

  private void executeSearch(SearchWineRequest request) throws Exception {
    // postValue is needed because timer emissions, and so this call, arrive on a background
    // scheduler rather than the main thread.
    progressState.postValue(new SingleEvent<>(ProgressState.SHOW));
    requestManager.execute(request, this);
  }

  public SearchWineViewModel() {

    disposables.add(searchSubject
        .debounce(request -> searchDelay(request))
        .doOnNext(request -> executeSearch(request))
        .subscribeOn(Schedulers.io())
        .subscribe());
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    // Disposes the debounce pipeline, so no search starts after the ViewModel is cleared.
    disposables.clear();
  }

  public void search(String text, int currentOffset) {
    searchSubject.onNext(buildRequest(text, currentOffset));
  }

  private SearchWineRequest buildRequest(String text, int offset) {
    HashMap<String, String> queryParams = new HashMap<>();
    queryParams.put("search", text);
    queryParams.put("limit", Integer.toString(LIMIT_REQUEST));
    // E.g. search("merlot", 40) gives search=merlot, limit=20, offset=40.
    queryParams.put("offset", Integer.toString(offset));

    return new SearchWineRequest(queryParams);
  }

  @Override
  public void onRequestFailure(int code, ErrorResponse error) {
    progressState.postValue(new SingleEvent<>(ProgressState.HIDE));
  }

  @Override
  public void onRequestSuccess(Object data) {
    publishResponse((SearchWineResponse) data);
  }

  public void publishResponse(SearchWineResponse response) {
    progressState.postValue(new SingleEvent<>(ProgressState.HIDE));
    searchResult.postValue(response);
  }

  @Override
  public void onNoNetwork() {
    progressState.postValue(new SingleEvent<>(ProgressState.HIDE));
  }

  @Override
  public void onUnauthorized() {
    progressState.postValue(new SingleEvent<>(ProgressState.HIDE));
  }

  public enum ProgressState {
    SHOW, HIDE,
  }
}
