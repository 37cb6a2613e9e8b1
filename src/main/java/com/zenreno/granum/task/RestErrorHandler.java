package com.zenreno.granum.task;

import java.io.IOException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Obsługa błędów odpowiedzi HTTP - żadna odpowiedź nie jest traktowana jako błąd
 */
public class RestErrorHandler implements ResponseErrorHandler {

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        // No response counts as an error, so RestTemplate never calls handleError.
        return false;
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
    }

}
