/*
 * Checks NIP and bank-account pairs against the VAT white list, either online through WhiteListAPI
 * or offline against a flat file kept under a configured directory, and manages the download of
 * that file for a chosen date. getCheck reads the URL parameters, pairs the i-th NIP with the i-th
 * account, and sends the lists to getCheckOnline or getCheckOffline. storageDownload either queues
 * a GranumTask that later calls the download endpoint, or runs WhiteListStorage.update at once;
 * storageFile only reports whether the file for a date is ready. Every validation failure goes
 * through doException, which throws, so code after such a call runs only when the check passed.
 * Dates travel between methods as yyyy-MM-dd strings.
 */
package com.zenreno.granum.object.company.vat.wl.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.object.company.vat.wl.OutputExitCodeCompanyVatWL;
import com.zenreno.granum.object.company.vat.wl.database.CompanyVatWLCheckDomain;
import com.zenreno.granum.object.company.vat.wl.database.CompanyVatWLUpdateDomain;
import com.zenreno.granum.object.company.vat.wl.service.types.WhiteListResult;
import com.zenreno.granum.task.GranumTaskDB;
import com.zenreno.granum.task.GranumTaskDomain;

import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CompanyVatWLService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {
    /**
     * Root directory of the flat files. It is passed to WhiteListFile and WhiteListStorage, and it
     * is reported in error 5009 when it does not exist.
     */
    @Value("${berberis.storage.white-list.dir}")
    String storageWhiteListDir;

    /**
     * Task store used to queue deferred downloads and to look up tasks already queued for the same
     * URL.
     */
    @Autowired
    GranumTaskDB granumTaskDB;

    /**
     * FCOMPANYNIP and FACCOUNTNUMBER are required and must hold the same number of comma-separated
     * entries, paired by position. FREQUESTDATE defaults to the current day. Online mode is used
     * only when FCHECKONLINE equals "true", in any case.
     */
    public AfterReadEvent getCheck(BeforeReadEvent beforeRead) {

        List<CompanyVatWLCheckDomain> companyWLBasicList = new ArrayList<>();
        List<String> fCompanyNIPList = new ArrayList<>(); // parametr wymagany
        List<String> fAccountNumberList = new ArrayList<>(); // parametr wymagany
        // Only the day part matters, because dateToString drops the time before the date reaches
        // either source.
        Date fRequestDate = getCurrentDate();
        boolean fCheckOnline = false; // alternatywne pobranie dancyh do wyszukiwania (strona MF)

        if (beforeRead.isParamInURLExist("FCOMPANYNIP")) {
            String fCompanyNIP = "";
            fCompanyNIP = beforeRead.getParamInURLValue("FCOMPANYNIP").trim();
            // The whole value is trimmed once, but each entry keeps its own inner spaces until
            // getCleanNIPs extracts its digits.
            fCompanyNIPList.addAll( getCleanNIPs(Arrays.asList(fCompanyNIP.split(","))));
        }


        if (beforeRead.isParamInURLExist("FACCOUNTNUMBER")) {
            List<String> tmpList = new ArrayList<>();
            String fAccountNumber = "";
            fAccountNumber = beforeRead.getParamInURLValue("FACCOUNTNUMBER").trim();
            // Spaces are removed first, so an account written in groups such as "11 2222 ..."
            // passes if it has 26 characters without them. Only the length is checked here, not
            // whether the characters are digits.
            fAccountNumber = fAccountNumber.replace(" ", "");
            for(String nrb : Arrays.asList(fAccountNumber.split(","))){
                if(nrb.length() != 26){
                    // doException throws, so the first entry that is not 26 characters long,
                    // including an empty one, stops the request with error 5004.
                    doException(OutputExitCodeCompanyVatWL.Error.error5004(nrb));
                }
                fAccountNumberList.add(nrb);
            }
            fAccountNumberList.addAll(tmpList);
        }

        if (beforeRead.isParamInURLExist("FREQUESTDATE")) {
            String tmp = beforeRead.getParamInURLValue("FREQUESTDATE").trim();
            fRequestDate = parseStringAsDate(tmp);
            if(fRequestDate == null){
                doException(OutputExitCodeCompanyVatWL.Error.error5002(tmp));
            }
        }

        if (beforeRead.isParamInURLExist("FCHECKONLINE")) {
            String tmp = beforeRead.getParamInURLValue("FCHECKONLINE").trim();
            fCheckOnline = tmp.equalsIgnoreCase("true");
        }

        // A list can be empty only when its parameter is absent, because splitting an empty value
        // still yields one entry. Emptiness is tested first, so a missing parameter reports 5000
        // rather than the count mismatch 5001.
        boolean isEmptyField = fCompanyNIPList.isEmpty() || fAccountNumberList.isEmpty();
        boolean isTheseSameDataCounter = fCompanyNIPList.size() == fAccountNumberList.size();

        if(isEmptyField){
            doException(OutputExitCodeCompanyVatWL.Error.error5000());
        } else if(!isTheseSameDataCounter){
            doException(OutputExitCodeCompanyVatWL.Error.error5001());
        }

        // Both sources receive the same index-aligned lists, which the checks above guarantee are
        // non-empty and of equal size.
        if(fCheckOnline){
            companyWLBasicList.addAll( getCheckOnline(fCompanyNIPList, fAccountNumberList, fRequestDate)  );
        }else{
            companyWLBasicList.addAll( getCheckOffline(fCompanyNIPList, fAccountNumberList, fRequestDate)  );
        }

        AfterReadEvent afterReadEvent = new AfterReadEvent(companyWLBasicList, beforeRead);
        return afterReadEvent;
    }

    /**
     * Removes dashes and then keeps the first run of digits. For example, "PL 123-456-78-90"
     * becomes "1234567890", but "123 456" becomes only "123". An entry with no digits at all is
     * kept unchanged.
     */
    private List<String> getCleanNIPs(List<String> rawNips){
        String regex = "([\\d]+)";
        Pattern pattern = Pattern.compile(regex);
        List<String> cleanNips = new ArrayList<>();
        for(String rawNip : rawNips){
            String nip = rawNip.replace("-", "");
            String cleanNip = nip;
            Matcher matcher = pattern.matcher(nip);
            if(matcher.find()){
                cleanNip = matcher.group(0);
            }
            cleanNips.add(cleanNip);
        }
        return cleanNips;
    }

    /**
     * Sends all pairs in one WhiteListAPI search. The results come back in the order the API
     * helper builds them, matched subjects first and then leftovers, so that order may differ from
     * the input order.
     */
    private List<CompanyVatWLCheckDomain> getCheckOnline(List<String> vatNumbers, List<String> accountNumbers, Date requestDate){
        List<CompanyVatWLCheckDomain> result = new ArrayList<>();
        String requestDateStr = dateToString(requestDate);
        WhiteListAPI wlApi = new WhiteListAPI(requestDateStr);
        List<WhiteListResult>  wlResults = wlApi.search(vatNumbers, accountNumbers);
        for(WhiteListResult wlResult : wlResults){
            result.add(CompanyVatWLCheckDomain.valueOf(wlResult));
        }
        return result;
    }

    /**
     * Opens the flat file for the date once and checks each pair by index, relying on getCheck
     * having made both lists the same size. If the file is missing, the FileNotFoundException
     * becomes error 5003 for that date.
     */
    private List<CompanyVatWLCheckDomain> getCheckOffline(List<String> vatNumbers, List<String> accountNumbers, Date requestDate){
        List<CompanyVatWLCheckDomain> result = new ArrayList<>();
        String requestDateStr = dateToString(requestDate);
        try {
            WhiteListFile wlFile = new WhiteListFile(storageWhiteListDir, requestDateStr);
            for(int i = 0; i < vatNumbers.size(); i++){
                String vatNr = vatNumbers.get(i);
                String nrbNr = accountNumbers.get(i);
                WhiteListResult wlResult = wlFile.checkWithResult(vatNr, nrbNr);
                result.add(CompanyVatWLCheckDomain.valueOf(wlResult));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            doException(OutputExitCodeCompanyVatWL.Error.error5003(requestDateStr));
        }
        return result;
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe and this
     * service is a shared singleton.
     */
    private String dateToString(Date date) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * DateFormat.parse reads a date from the start of the text and may ignore trailing characters.
     * It is lenient by default, so out-of-range fields roll over; month 13, for example, becomes
     * January of the next year. A null result tells callers the text could not be parsed at all.
     */
    private Date parseStringAsDate(String dateStr){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The date comes from the REQUESTDATE path variable, not from a URL parameter. The action
     * comes from FUPDATEACTION and defaults to queuing a task instead of downloading at once.
     */
    public AfterReadEvent storageDownload(BeforeReadEvent beforeRead) {

        List<CompanyVatWLUpdateDomain> companyWLBasicList = new ArrayList<>();
        Date fRequestDate = getCurrentDate();
        WhiteListStorage.WhiteListUpdateActionType fUpdateAction = WhiteListStorage.WhiteListUpdateActionType.ADD_GRANUM_TASK;

        if (beforeRead.isVariableInPathExist("REQUESTDATE")) {
            String tmp = beforeRead.getVariableInPathValue("REQUESTDATE").trim();
            fRequestDate = parseStringAsDate(tmp);
            if(fRequestDate == null){
                doException(OutputExitCodeCompanyVatWL.Error.error5002(tmp));
            }
        }

        if (beforeRead.isParamInURLExist("FUPDATEACTION")) {
            String tmp = beforeRead.getParamInURLValue("FUPDATEACTION").trim();
            // Any value other than addGranumTask or downloadNow ends the request with error 5011.
            fUpdateAction = parseStringAsUpdateActionType(tmp);
        }

        companyWLBasicList.addAll( doStorageUpdate(fRequestDate, fUpdateAction) );
        AfterReadEvent afterReadEvent = new AfterReadEvent(companyWLBasicList, beforeRead);
        return afterReadEvent;
    }

    /**
     * Only reports whether the flat file for the date is usable; it never starts a download.
     */
    public AfterReadEvent storageFile(BeforeReadEvent beforeRead) {

        List<CompanyVatWLUpdateDomain> companyWLBasicList = new ArrayList<>();
        Date fRequestDate = getCurrentDate();

        if (beforeRead.isVariableInPathExist("REQUESTDATE")) {
            String tmp = beforeRead.getVariableInPathValue("REQUESTDATE").trim();
            fRequestDate = parseStringAsDate(tmp);
            if(fRequestDate == null){
                doException(OutputExitCodeCompanyVatWL.Error.error5002(tmp));
            }
        }

        companyWLBasicList.addAll( storageFileReadyForUse(fRequestDate) );
        AfterReadEvent afterReadEvent = new AfterReadEvent(companyWLBasicList, beforeRead);
        return afterReadEvent;
    }

    /**
     * Matching ignores case and surrounding spaces. The UNKNOWN return only satisfies the
     * compiler, because doException always throws first.
     */
    private WhiteListStorage.WhiteListUpdateActionType parseStringAsUpdateActionType(String value){
        if(value.trim().equalsIgnoreCase("addGranumTask")){
            return WhiteListStorage.WhiteListUpdateActionType.ADD_GRANUM_TASK;
        }else if(value.trim().equalsIgnoreCase("downloadNow")){
            return WhiteListStorage.WhiteListUpdateActionType.DOWNLOAD_NOW;
        }

        doException(OutputExitCodeCompanyVatWL.Error.error5011(value));
        return WhiteListStorage.WhiteListUpdateActionType.UNKNOWN;
    }

    /**
     * The storage directory must exist, otherwise error 5009. If the file for the date is already
     * present, info 5001 is thrown as a BadRequestException, so neither action runs. A
     * FileNotFoundException from the storage becomes error 5010.
     */
    private List<CompanyVatWLUpdateDomain> doStorageUpdate(Date requestDate, WhiteListStorage.WhiteListUpdateActionType updateAction){
        List<CompanyVatWLUpdateDomain> result = new ArrayList<>();
        String requestDateStr = dateToString(requestDate);
        try {
            WhiteListStorage storage = new WhiteListStorage(storageWhiteListDir, requestDateStr);
            if(!storage.isStorageExists()){
                doException(OutputExitCodeCompanyVatWL.Error.error5009(storageWhiteListDir));
            }else if(storage.isRequestDateFileExists()) {
                doException(OutputExitCodeCompanyVatWL.Info.info5001(requestDateStr));
            }

            CompanyVatWLUpdateDomain r = new CompanyVatWLUpdateDomain();
            if(updateAction == WhiteListStorage.WhiteListUpdateActionType.ADD_GRANUM_TASK){
                GranumTaskDomain task = generateGranumTaskDownloadByRequestDate(requestDateStr, updateAction);
                // A task with the same URL is looked up with both flag values. If one is found,
                // the same success text is returned as for a new task, so repeated calls do not
                // queue duplicates.
                boolean taskIsExist = incompleteTaskExists(task);
                if(taskIsExist){
                    r.setInfo("Zadanie zostało poprawnie dodane.");
                }else{
                    boolean addTaskSuccess = granumTaskDB.addTask(task);
                    if(addTaskSuccess){
                        r.setInfo("Zadanie zostało poprawnie dodane.");
                    }else{
                        r.setInfo("Nie można dodać zadania.");
                    }
                }
                // Queuing a task never makes the file usable, so this branch always reports the
                // file as not ready.
                r.setReadyToUse(false);
            }else if(updateAction == WhiteListStorage.WhiteListUpdateActionType.DOWNLOAD_NOW){
                // Downloads now or reports the current state. A status not named in the switch
                // leaves the info and the ready flag at their defaults.
                WhiteListStorage.WhiteListStorageStatus updateResult = storage.update();
                switch (updateResult){
                    case FILE_EXISTS:
                        r.setInfo("Plik płaski jest dostępny.");
                        r.setReadyToUse(true);
                        break;
                    case DOWNLOADED:
                        r.setInfo("Plik płaski został pobrany.");
                        r.setReadyToUse(true);
                        break;
                    case DOWNLOADING:
                        r.setInfo("Pobieram plik płaski.");
                        r.setReadyToUse(false);
                        break;
                }
            }
            r.setRequestDate(requestDateStr);
            result.add(r);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            doException(OutputExitCodeCompanyVatWL.Error.error5010(requestDateStr));
        }
        return result;
    }

    /**
     * When the file for the date already exists, the storage is not asked about its state.
     * Otherwise FILE_NOT_FOUND becomes a NotFoundException, and any unlisted status reports not
     * ready with no info.
     */
    private List<CompanyVatWLUpdateDomain> storageFileReadyForUse(Date requestDate){
        List<CompanyVatWLUpdateDomain> result = new ArrayList<>();
        String requestDateStr = dateToString(requestDate);
        CompanyVatWLUpdateDomain r = new CompanyVatWLUpdateDomain();
        WhiteListStorage storage = new WhiteListStorage(storageWhiteListDir, requestDateStr);
        if(!storage.isStorageExists()) {
            doException(OutputExitCodeCompanyVatWL.Error.error5009(storageWhiteListDir));
        }else if(storage.isRequestDateFileExists()) {
            r.setInfo("Baza danych jest aktualna.");
            r.setReadyToUse(true);
        }else{
            WhiteListStorage.WhiteListStorageStatus updateResult = storage.isReadyToUse();
            switch (updateResult){
                case FILE_EXISTS:
                    r.setInfo("Baza danych jest aktualna.");
                    r.setReadyToUse(true);
                    break;
                case DOWNLOADED:
                    r.setInfo("Baza została pobrana.");
                    r.setReadyToUse(true);
                    break;
                case DOWNLOADING:
                    r.setInfo("Baza jest aktualnie pobierana.");
                    r.setReadyToUse(false);
                    break;
                case FILE_NOT_FOUND:
                    throw new NotFoundException();
                default:
                    r.setReadyToUse(false);
            }
        }
        r.setRequestDate(requestDateStr);
        result.add(r);
        return result;
    }

    private boolean incompleteTaskExists(GranumTaskDomain task){
        List<GranumTaskDomain> tasks = granumTaskDB.searchTaskByUrl(task.getUrl(), false);
        if(tasks.isEmpty()) tasks = granumTaskDB.searchTaskByUrl(task.getUrl(), true);
        return !tasks.isEmpty();
    }

    /**
     * The URL always asks for downloadNow, so when the queued task runs it performs the download
     * itself instead of queuing another task. The %berberisUrlPrefix% placeholder is left in the
     * URL unchanged.
     */
    private GranumTaskDomain generateGranumTaskDownloadByRequestDate(String requestDate, WhiteListStorage.WhiteListUpdateActionType updateAction){
        String fullUrl = "%berberisUrlPrefix%/api/company/vat/wl/%requestDate%/download?fUpdateAction=%updateAction%";
        fullUrl = fullUrl.replace("%requestDate%", requestDate);
        fullUrl = fullUrl.replace("%updateAction%", WhiteListStorage.WhiteListUpdateActionType.DOWNLOAD_NOW.getValue());
        GranumTaskDomain task = new GranumTaskDomain();
        task.setMethod("GET");
        task.setUrl(fullUrl);
        task.setBody("");
        return task;
    }

    /**
     * Always throws, wrapping the single exit-info entry in a list for BadRequestException.
     */
    private void doException(OutputExitInfoDomain outputExitInfoDomain) {
        List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
        outputExitInfoList.add(outputExitInfoDomain);
        throw new BadRequestException(outputExitInfoList);
    }

    private Date getCurrentDate() {
        Date date = new Date();
        return date;
    }

    @Override
    public AfterReadEvent get(BeforeReadEvent beforeRead) {
        return null;
    }

    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
    }
}
