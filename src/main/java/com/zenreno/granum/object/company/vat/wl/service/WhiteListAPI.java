/*
 * Looks up the white-list entries for a batch of bank accounts on one date through the public
 * search-by-account endpoint, and turns the JSON reply into one WhiteListResult per NIP and
 * account pair. doSearchRequest sends all pending accounts in a single request. On error code
 * WL-111 it records the rejected account as unassigned, drops it and retries with the rest; on
 * success it matches the returned subjects to the pending pairs by NIP and reports the others as
 * unassigned. Failures are thrown as BadRequestException with exit codes 5006 to 5008.
 */
package com.zenreno.granum.object.company.vat.wl.service;

import com.zenreno.granum.core.HttpClient;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.company.vat.wl.OutputExitCodeCompanyVatWL;
import com.zenreno.granum.object.company.vat.wl.service.types.WhiteListResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.thymeleaf.util.StringUtils;

public class WhiteListAPI {

    private String requestDateStr = "";
    /**
     * The path placeholders are filled by getSearchByBankAccountUrl. The single-account path is
     * used for one account and the multi-account path for more.
     */
    private String apiAddress = "https://wl-api.mf.gov.pl";
    private String searchByBankAccountUrl = "/api/search/bank-account/%accountNumber%?date=%requestDate%";
    private String searchByBankAccountMultipleUrl = "/api/search/bank-accounts/%accountNumber%?date=%requestDate%";
    private HttpClient client = new HttpClient();
    private final Log log = LogFactory.getLog(getClass());


    /**
     * The date must already be a yyyy-MM-dd string, since it is inserted unchanged into every
     * request URL.
     */
    WhiteListAPI(String dateStr){
        this.requestDateStr = dateStr;
    }

    public List<WhiteListResult> search(List<String> nips, List<String> bankAccounts) {
        List<WhiteListResult> wlResults = new ArrayList<>();
        wlResults = doSearchRequest(nips, bankAccounts);
        return wlResults;
    }

    /**
     * Works on copies, so removing handled pairs leaves the caller's lists untouched.
     * nipsToPrepare and baToPrepare stay index-aligned because every removal takes the same index
     * from both.
     */
    private List<WhiteListResult> doSearchRequest(List<String> nips, List<String> bankAccounts){

        List<WhiteListResult> wlResults = new ArrayList<>();

        List<String> nipsToPrepare = new ArrayList<>();
        nipsToPrepare.addAll(nips);
        List<String> baToPrepare = new ArrayList<>();
        baToPrepare.addAll(bankAccounts);
        List<String> baFound = new ArrayList<>();
        String lastRequestID = "";

        // The loop repeats only after a WL-111 rejection; a successful response returns from
        // inside the loop.
        while (!baToPrepare.isEmpty()){
            String finalUrl = getSearchByBankAccountUrl(baToPrepare, this.requestDateStr);
            boolean hasError = false;
            int responseCode = 0;
            String responseStr = "";
            JSONObject responseJson = null;
            try{
                Response response = client.get(finalUrl);
                responseCode = response.code();
                responseStr = response.body().string();
                // Any status from 400 to 500 inclusive counts as an error. The body is still
                // parsed as JSON so the error code can be read from it.
                hasError = (responseCode >= 400 && responseCode <= 500); // 400...500

                JSONParser jsonParser = new JSONParser();
                log.info(finalUrl);
                log.info(responseStr);
                responseJson = (JSONObject) jsonParser.parse(responseStr);
                if(!hasError){
                    JSONObject result = (JSONObject) responseJson.get("result");
                    JSONArray subjects = (JSONArray) result.get("subjects");
                    String requestId = (String) result.get("requestId");
                    lastRequestID = requestId;
                    for(int i = 0; i < subjects.size(); i++){
                        JSONObject subject = (JSONObject) subjects.get(i);
                        String nip = (String)subject.get("nip");
                        String statusVat = (String)subject.get("statusVat");

                        // A subject whose NIP is not pending is skipped. Otherwise the account at
                        // the same index forms the pair. For example, with pending [A, B] and [X,
                        // Y], subject B gives index 1, records B with Y as assigned and leaves A
                        // with X.
                        int nipIndex = nipsToPrepare.indexOf(nip);
                        if(nipIndex < 0){
                            continue;
                        }
                        String expectedNip = nipsToPrepare.get(nipIndex);

                        String nrb = baToPrepare.get(nipIndex);

                        boolean isNipExpected = expectedNip.equalsIgnoreCase(nip);
                        boolean accountAssigned = isNipExpected;

                        baFound.add(nrb);

                        WhiteListResult wlResult = new WhiteListResult();
                        wlResult.setAccountAssigned(accountAssigned);
                        wlResult.setRequestIdentifier(requestId);
                        wlResult.setRawData(responseJson.toString());
                        wlResult.setAccountNumber(nrb);
                        wlResult.setVatNumber(nip);
                        wlResult.setRequestDate(this.requestDateStr);
                        wlResult.setVatStatus(statusVat);

                        wlResults.add(wlResult);

                        // Removing by index keeps the two lists aligned. If a NIP appears twice, a
                        // second subject with that NIP then matches the next pending occurrence.
                        nipsToPrepare.remove(nipIndex);
                        baToPrepare.remove(nipIndex);
                    }
                    // Pairs with no matching subject are reported as unassigned. They carry the
                    // last request id only when the same account number was already matched for
                    // another pair; otherwise the id is empty.
                    for(int i = 0; i < nipsToPrepare.size(); i++){
                        String nip = nipsToPrepare.get(i);
                        String nrb = baToPrepare.get(i);
                        WhiteListResult wlResult = new WhiteListResult();
                        wlResult.setAccountAssigned(false);
                        if(baFound.indexOf(nrb) > -1){
                            wlResult.setRequestIdentifier(lastRequestID);
                        }else{
                            wlResult.setRequestIdentifier("");
                        }
                        wlResult.setRawData(responseJson.toString());
                        wlResult.setAccountNumber(nrb);
                        wlResult.setVatNumber(nip);
                        wlResult.setRequestDate(this.requestDateStr);
                        wlResults.add(wlResult);
                    }
                    return wlResults;
                }else{
                    // A 400 reply with WL-111 names one invalid account. That pair is recorded as
                    // unassigned and removed, and hasError is cleared so the loop retries with the
                    // remaining accounts. Any other 400 code throws and ends as error 5007.
                    if(hasError && responseCode == 400){
                        String code = (String) responseJson.get("code");
                        if(code.equalsIgnoreCase("wl-111")){
                            String invalidNrb = getIvalidNrbFromWl111Response(responseStr);
                                // If no account number could be read from the message, indexOf
                                // gives -1, the get call throws, and the request ends as error
                                // 5007.
                                int nrbIndex = baToPrepare.indexOf(invalidNrb);
                                String nip = nipsToPrepare.get(nrbIndex);
                                WhiteListResult wlResult = new WhiteListResult();
                                wlResult.setAccountAssigned(false);
                                wlResult.setRequestIdentifier("");
                                wlResult.setRawData(responseJson.toString());
                                wlResult.setAccountNumber(invalidNrb);
                                wlResult.setVatNumber(nip);
                                wlResult.setRequestDate(this.requestDateStr);
                                wlResults.add(wlResult);
                                baToPrepare.remove(nrbIndex);
                                nipsToPrepare.remove(nrbIndex);
                                hasError = false;
                        }else{
                            throw new Exception("Nieobsłużony zwrotny kod z serwera MF: " + code);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                log.error("", e);
                doException(OutputExitCodeCompanyVatWL.Error.error5007());
            }
            // Status 429 (Too Many Requests) maps to error 5008. Any other error status maps to
            // 5006, carrying the server's code and message.
            if(hasError && responseCode == 429){
                doException(OutputExitCodeCompanyVatWL.Error.error5008());
            }else if(hasError){
                afterSearchFailed(responseJson);
            }
        }

        return wlResults;
    }

    /**
     * Returns the first run of 20 or more digits in the WL-111 message. It returns an empty string
     * when the code differs, no such run exists, or the text is not JSON.
     */
    private String getIvalidNrbFromWl111Response(String responseStr){
        JSONParser jsonParser = new JSONParser();
        try {
            JSONObject responseJson = (JSONObject) jsonParser.parse(responseStr);
            String code = (String) responseJson.get("code");
            if(!code.equalsIgnoreCase("wl-111")){
                return "";
            }

            String msg = (String) responseJson.get("message");
            String regex = "([0-9]{20,})";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(msg);
            if(!m.find()){
                return "";
            }else{
                return m.group(1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void afterSearchFailed(JSONObject responseJson){
        String errorCode = (String) responseJson.get("code");
        String errorMessage = (String) responseJson.get("message");
        doException(OutputExitCodeCompanyVatWL.Error.error5006(errorCode, errorMessage));
    }

    private void doException(OutputExitInfoDomain outputExitInfoDomain) {
        List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
        outputExitInfoList.add(outputExitInfoDomain);
        throw new BadRequestException(outputExitInfoList);
    }

    /**
     * For example, two accounts P and Q give the base address followed by
     * "/api/search/bank-accounts/P,Q?date=" and the request date.
     */
    private String getSearchByBankAccountUrl(List<String> bankAccounts, String requestDateStr){
        String finalUrl = "";
        if(bankAccounts.size() > 1) {
            finalUrl = searchByBankAccountMultipleUrl;
        }else {
            finalUrl = searchByBankAccountUrl;
        }
        finalUrl = finalUrl.replace("%accountNumber%", StringUtils.join(bankAccounts, ","));
        finalUrl = finalUrl.replace("%requestDate%", requestDateStr);
        return apiAddress + finalUrl;
    }
}
