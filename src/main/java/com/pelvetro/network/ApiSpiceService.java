package com.pelvetro.network;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Lazily created holder for the one Retrofit client the app shares.
 */
public class ApiSpiceService {
    private static ApiSpiceService mInstance;
    private Retrofit mRetrofit;

    public static ApiSpiceService getInstance() {
        if (mInstance == null) {
            mInstance = new ApiSpiceService();
        }

        return mInstance;
    }

    /**
     * Built on first call and reused after that. The system property pelvetro.backend.url points it
     * at another server (the backend stand-in); the maker's server stays the default. Jackson ignores response fields the models do not
     * declare, so extra server fields do not fail parsing.
     */
    public Retrofit getClient() {
        if (mRetrofit == null) {

            final OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            mRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("pelvetro.backend.url", "https://backend.example/"))
                    .client(httpClient.build())
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build();
        }

        return mRetrofit;
    }
}
