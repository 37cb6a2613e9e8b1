package com.zenreno.granum.object.reportbuilder.database;

import java.io.IOException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

//kod odpowiedzi sprawdzany jest przez wywolujacego, wiec zaden status nie jest traktowany jako blad
public class ReportBuilderPrintRestErrorHandler implements ResponseErrorHandler
{
	/**
	 * Every status, including 4xx and 5xx, counts as success so that the caller can read and
	 * report the body.
	 */
	@Override
    public boolean hasError(ClientHttpResponse response) throws IOException 
    {
        return false;
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException 
    {
        
    }
}
