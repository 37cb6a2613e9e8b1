package com.zenreno.granum.task;

import com.zenreno.granum.core.ErrorUtils;
import com.zenreno.granum.core.authentication.InternalAuthentication;
import com.zenreno.granum.core.authentication.UserDB;
import com.zenreno.granum.core.authentication.UserDomain;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.Ssl;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainerFactory;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.security.crypto.codec.Base64;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Klasa do obsługi biznesowej dla modułu zadań
 */
@Service
public class GranumTaskService {
    
    /**
     * Replaces the %berberisUrlPrefix% placeholder in stored task URLs, after trimming.
     */
    @Value("${berberis.url.prefix}")
    String urlPrefix;

    private final Log log = LogFactory.getLog(getClass());

    @Autowired
    private GranumTaskDB granumTaskDB;
    @Autowired
    private UserDB userDB;
    @Autowired
    private InternalAuthentication internalAuthentication;
    @Autowired
    TomcatEmbeddedServletContainerFactory tomcatEmbeddedServletContainerFactory;

    /**
     * Asynchronizcznie uruchamiana metoda
     */
    @Async
    public void asyncRunTask() {

        List<GranumTaskDomain> granumTaskList;
        // Local record of the groups this run took, so only these are released after the batch and
        // groups held by other runs stay locked.
        HashMap<Integer, Integer> currentBinderID = new HashMap<>();

        granumTaskList = granumTaskDB.loadTask();

        // Loops until no eligible group is left, so one run can process several groups in
        // sequence.
        while (granumTaskList.size() > 0) {

            for (int i = 0; i < granumTaskList.size(); i++) {
                currentBinderID.put(granumTaskList.get(i).getBinderID(), granumTaskList.get(i).getBinderID());
            }

            for (int i = 0; i < granumTaskList.size(); i++) {
                log.info("Uruchamiam zadanie granum_task.id=" + granumTaskList.get(i).getGranumTaskID().toString());
                // The row is marked started before any HTTP setup, so the start time is recorded
                // even if building the request fails.
                granumTaskDB.startTask(granumTaskList.get(i).getGranumTaskID());                
                HttpHeaders headers = new HttpHeaders();
                HttpEntity<?> request = null;
                ResponseEntity<?> httpResponse = null;
                HttpComponentsClientHttpRequestFactory factory = null;
                try {
                    // The inner finally writes the outcome even when the request throws, and the
                    // outer catch only logs, so one failing task does not stop the rest of the
                    // batch.
                    try {
                        RestTemplate restTemplate = new RestTemplate();

                        // RestErrorHandler treats no response as an error, so 4xx and 5xx replies
                        // return normally and their status is stored instead of being thrown.
                        restTemplate.setErrorHandler(new RestErrorHandler());

                        // Each task gets a new factory, which is destroyed in the finally block
                        // below.
                        factory = new HttpComponentsClientHttpRequestFactory();
                        factory.setConnectTimeout(10000); // Nawiązanie połączenia - 10 sekund
                        factory.setReadTimeout(10000); // Wykonanie metody website - 10 sekund
                        restTemplate.setRequestFactory(factory);

                        //Pobieram login użytkownika o statusie 6
                        String berberisLogin = userDB.getUserByStatus(6).get(0).getLogin();
                        //Token do logowania się do berberisa
                        String berberisPasswd = internalAuthentication.getToken(berberisLogin);

                        // Nagłówki - dane uwierzytelniające Berberis
                        headers.set("Authorization", "Basic " + new String(Base64.encode((berberisLogin + ':' + berberisPasswd).getBytes(Charset.forName("UTF-8")))));

                        // The JSON content type is added only when a non-empty body is sent;
                        // otherwise the request carries just the Authorization header.
                        if (granumTaskList.get(i).getBody() != null && granumTaskList.get(i).getBody().length() > 0) {
                            headers.add("Content-type", "application/json;charset=utf-8");

                            request = new HttpEntity<String>(granumTaskList.get(i).getBody(), headers);
                        } else {
                            request = new HttpEntity<String>(headers);
                        }

                        Ssl ssl = tomcatEmbeddedServletContainerFactory.getSsl();
                        int port = tomcatEmbeddedServletContainerFactory.getPort();
                        String url = "";
                        if (ssl != null) {
                            url = "https://127.0.0.1:" + port + "/" + granumTaskList.get(i).getUrl().replace("%berberisUrlPrefix%", urlPrefix.trim());
                        } else {
                            url = "http://127.0.0.1:" + port + "/" + granumTaskList.get(i).getUrl().replace("%berberisUrlPrefix%", urlPrefix.trim());
                        }

                        // Method names are matched case-sensitively; any other value sends no
                        // request and leaves httpResponse null, so no response values are copied
                        // onto the row.
                        if(granumTaskList.get(i).getMethod().equals("GET")){
                            httpResponse = restTemplate.exchange(url, HttpMethod.GET, request, new ParameterizedTypeReference<String>() {});
                        } else if(granumTaskList.get(i).getMethod().equals("POST")) {
                            httpResponse = restTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<String>() {});                            
                        } else if(granumTaskList.get(i).getMethod().equals("PUT")) {
                            httpResponse = restTemplate.exchange(url, HttpMethod.PUT, request, new ParameterizedTypeReference<String>() {});                            
                        } else if(granumTaskList.get(i).getMethod().equals("DELETE")) {
                            httpResponse = restTemplate.exchange(url, HttpMethod.DELETE, request, new ParameterizedTypeReference<String>() {});                            
                        }

                    } finally {
                        if (httpResponse != null) {
                            // Odpowiedź bez treści (np. 204) zapisywana jako pusty tekst
                            granumTaskList.get(i).setResponseBody(httpResponse.getBody() != null ? httpResponse.getBody().toString() : "");
                            granumTaskList.get(i).setResponseCode(httpResponse.getStatusCode().value());
                        }
                        if (factory != null) {
                            // Closes the HTTP client owned by this task's factory.
                            factory.destroy();
                        }
                        // Writes the stop time; without a response, the code and body are the ones
                        // the loaded row already carried.
                        granumTaskDB.stopTask(granumTaskList.get(i).getGranumTaskID(), granumTaskList.get(i).getResponseCode(), granumTaskList.get(i).getResponseBody());
                    }
                } catch (Exception e) {
                    log.error(ErrorUtils.StackTraceToString(e));
                }
            }
            // Groups are released only after the whole batch, so loadTask in this and other runs
            // skips them until every task of the group has been handled.
            for (Integer value : currentBinderID.values()) {
                granumTaskDB.deleteCurrentRunBinderID(value);
            }
            currentBinderID.clear();

            // Reloads after releasing, so a group just handled can be picked again if it still has
            // rows with code -1, -2 or -3.
            granumTaskList = granumTaskDB.loadTask();
        }
    }
}
