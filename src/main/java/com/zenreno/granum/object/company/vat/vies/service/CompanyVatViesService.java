/*
 * Answers read requests that look up a company by VAT number. Each read entry point takes the
 * FCOMPANYNIP URL parameter, splits a country prefix off the number (defaulting to PL), rejects
 * countries outside availableCountryCodes, and calls CheckVatService. get turns a found result
 * into a CompanyDetailDomain with a parsed address and defaults taken from dictionary tables and
 * the current worker. getCheck returns the raw check result, and getSearch runs an approximate
 * check that also sends the logged-in worker's company as requester. Save and delete are refused,
 * and each validation failure goes through doException, which throws BadRequestException.
 */
package com.zenreno.granum.object.company.vat.vies.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.company.database.CompanyAddressBasicDomainLocal;
import com.zenreno.granum.object.company.database.CompanyDetailDomain;
import com.zenreno.granum.object.company.vat.vies.CompanyVatViesUtil;
import com.zenreno.granum.object.company.vat.vies.OutputExitCodeCompanyVatVies;
import com.zenreno.granum.object.company.vat.vies.database.CompanyVatViesCheckDomain;
import com.zenreno.granum.object.company.vat.vies.database.CompanyVatViesDB;
import com.zenreno.granum.object.company.vat.vies.database.CompanyVatViesRequesterDomain;
import com.zenreno.granum.object.company.vat.vies.database.CompanyVatViesSearchDomain;
import com.zenreno.granum.object.dict.CountryDictDB;
import com.zenreno.granum.object.dict.CountryDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CompanyVatViesService implements IObjectService<
        BeforeReadEvent, AfterReadEvent,
        BeforeSaveEvent, AfterSaveEvent,
        BeforeDeleteEvent, AfterDeleteEvent
        > {

    /**
     * Country prefixes accepted for the looked-up number and, in getSearch, for the requester too;
     * List.contains compares with String.equals, so only an exact, case-sensitive match passes.
     */
    private static List<String> availableCountryCodes = Arrays.asList(
            "AT","BE","BG","CY","CZ","DE","DK",
            "EE","EL","ES","FI","FR","GB","HR","HU",
            "IE","IT","LT","LU","LV","MT","NL","PL",
            "PT","RO","SE","SI","SK"
    );


    /**
     * Supplies the logged-in worker, who becomes the default keeper, and that worker's company,
     * which acts as the requester in getSearch.
     */
    @Autowired
    private CurrentWorkerService currentWorkerService;

	/**
	 * Source of the default function, source and credibility dictionary entries used by
	 * setDefault.
	 */
	@Autowired
	CompanyVatViesDB companyVatViesDB;

	/**
	 * Used only to turn the country code returned by the check into a country name for the
	 * address.
	 */
	@Autowired
	CountryDictDB countryDictDB;

    @Override
    public AfterReadEvent get(BeforeReadEvent beforeRead) {
        List<CompanyDetailDomain> companyViesBasicList = new ArrayList<>();
		List<String> fCompanyNIPList = new ArrayList<>();
		String fCompanyNIP = "";
		if ( beforeRead.isParamInURLExist("FCOMPANYNIP")) {
			fCompanyNIP = beforeRead.getParamInURLValue("FCOMPANYNIP").trim();
			// Hyphens are stripped only in this entry point, so "123-456-32-18" becomes
			// "1234563218"; getSearch and getCheck pass the value on unchanged.
			fCompanyNIP = fCompanyNIP.replace("-", "");
			// The split only counts values. A missing parameter leaves the list empty (error5000),
			// "PL1,PL2" gives two entries (error5001), and an empty parameter still splits into
			// one empty string and passes.
			fCompanyNIPList.addAll(Arrays.asList(fCompanyNIP.split(",")));
		}
		if (fCompanyNIPList.size() == 0) this.doException(OutputExitCodeCompanyVatVies.Error.error5000());
		if (fCompanyNIPList.size() > 1) this.doException(OutputExitCodeCompanyVatVies.Error.error5001());
        AfterReadEvent afterReadEvent = new AfterReadEvent(companyViesBasicList, beforeRead);

        CompanyDetailDomain company = this.getCompanyDetailByNIP(fCompanyNIP);
        // A number the check reports as not existing yields an empty result list, not an error.
        if (company != null) companyViesBasicList.add(company);

        return afterReadEvent;
    }

	/**
	 * Builds a new CompanyDetailDomain from one VAT check, or returns null when the check says the
	 * number does not exist.
	 */
	private CompanyDetailDomain getCompanyDetailByNIP(String vatNumberWithCountryCode) {
		String countryCode = "";
		String vatNumber = "";

		// When the util finds no country prefix, the whole value is taken as a Polish number.
		if(CompanyVatViesUtil.isSetCountryCode(vatNumberWithCountryCode)) {
			countryCode = CompanyVatViesUtil.getCountryCodeFromVatNumber(vatNumberWithCountryCode);
			vatNumber = CompanyVatViesUtil.getVatNumberWithoutCountryCode(vatNumberWithCountryCode);
		} else {
			countryCode = "PL";
			vatNumber = vatNumberWithCountryCode;
		}
		// doException always throws, so a rejected country never reaches the remote check.
		if (!availableCountryCodes.contains(countryCode)) this.doException(OutputExitCodeCompanyVatVies.Error.error5002(vatNumberWithCountryCode, countryCode));

		// A new CheckVatService is created on each call rather than injected.
		CheckVatService service = new CheckVatService();
		CompanyVatViesCheckDomain checkVat = service.getCheckVatByNIP(countryCode, vatNumber);

		if (! checkVat.isExist())
			return null;

		// The short name is built from the name and number returned by the check, not from the
		// request value.
		String companyShortName = this.createCompanyShortName(checkVat.getCompanyName(), checkVat.getVatNumber());

		CompanyDetailDomain companyDetail = new CompanyDetailDomain();
		companyDetail.setCompanyID(-1);
		companyDetail.setIsCompany(-1);
		companyDetail.setName(checkVat.getCompanyName());
		companyDetail.setNip(checkVat.getVatNumber());
		companyDetail.setShortName(companyShortName);

		String checkCountryCode = checkVat.getCountryCode();
		String checkCompanyAddress = checkVat.getCompanyAddress();

		// A single address object is built and passed as both the base and the postal address.
		CompanyAddressBasicDomainLocal baseAddress = this.createCompanyAddress(checkCountryCode, checkCompanyAddress);
		companyDetail.setBaseAddress(baseAddress);
		companyDetail.setPostAddress(baseAddress);

		// setDefault fills the remaining null fields in place, and get(0) returns the same company
		// it was given.
		return this.setDefault(Arrays.asList(companyDetail)).get(0);
	}

	private String createCompanyShortName(String companyName, String nip) {
		Integer fizDlugosc;
		if (companyName.length() > 36) fizDlugosc = 36;
		else fizDlugosc = companyName.length();

		// Keeps at most 36 characters before appending ":" and the VAT number, so a 40-character
		// name keeps 36 characters and a 10-character name keeps all 10. An empty company name
		// gives an empty prefix.
		return companyName.substring(0, fizDlugosc).concat(":").concat(nip);
	}

	/**
	 * Builds an address from the free-text address returned by the check; region, post office and
	 * street number are blanked because the check gives no separate values for them.
	 */
	private CompanyAddressBasicDomainLocal createCompanyAddress(String countryCode, String address) {
		CompanyAddressBasicDomainLocal baseAddress = new CompanyAddressBasicDomainLocal();
		baseAddress.setRegionName("");
		baseAddress.setPostOfficeName("");
		baseAddress.setStreetNr("");

		String countryName = this.getCountryNameByCode(countryCode);
		if (countryName != null) baseAddress.setCountryName(countryName);

		// Only Polish addresses, matched case-insensitively, are split into street, postcode and
		// town; other countries keep the whole text as the street name.
		if (countryCode.toLowerCase().equals("pl")) {
			// For "UL. PROSTA 5\n00-950 WARSZAWA", group 1 is "UL. PROSTA 5", group 2 is "00-950"
			// (at least two digits with optional hyphens) and group 3 is " WARSZAWA", trimmed
			// below; "00950" also matches as a postcode.
			Pattern p = Pattern.compile("([\\s\\S]+)\\n([\\d]+[\\-]{0,}[\\d]+)([\\s\\S]+)[\\n]{0,}");
			Matcher m = p.matcher(address);
			if (m.matches()) {
				baseAddress.setStreetName(m.group(1).trim());
				baseAddress.setPostcode(m.group(2).trim());
				baseAddress.setTownName(m.group(3).trim());
			}
			else {
				// Text with no newline before a digit run does not match, so postcode and town
				// stay unset and the whole text becomes the street name.
				baseAddress.setStreetName(address);
			}
		} else {
			baseAddress.setStreetName(address);
		}

		return baseAddress;
	}

	/**
	 * Takes the name of the first dictionary row for the code and falls back to "Polska" when no
	 * row matches.
	 */
	private String getCountryNameByCode(String code) {
		List<CountryDictDomain> countryList = countryDictDB.getByCode(code);
		if (!countryList.isEmpty()) {
			return countryList.get(0).getName();
		}
		return "Polska";
	}

	/**
	 * Replaces null fields of each company in place and returns the same list, so callers may use
	 * either the argument or the result.
	 */
	private List<CompanyDetailDomain> setDefault(List<CompanyDetailDomain> companyDetailList) {
		for (int i = 0; i < companyDetailList.size(); i++) {
			if (companyDetailList.get(i).getName() == null) companyDetailList.get(i).setName("");
			if (companyDetailList.get(i).getShortName() == null) companyDetailList.get(i).setShortName("");
			if (companyDetailList.get(i).getNip() == null) companyDetailList.get(i).setNip("");
			if (companyDetailList.get(i).getRegon() == null) companyDetailList.get(i).setRegon("");

			if (companyDetailList.get(i).getPhone() == null) companyDetailList.get(i).setPhone("");
			if (companyDetailList.get(i).getMobilePhone() == null) companyDetailList.get(i).setMobilePhone("");
			if (companyDetailList.get(i).getEmail() == null) companyDetailList.get(i).setEmail("");
			if (companyDetailList.get(i).getFax() == null) companyDetailList.get(i).setFax("");
			if (companyDetailList.get(i).getSkype() == null) companyDetailList.get(i).setSkype("");
			if (companyDetailList.get(i).getHttp() == null) companyDetailList.get(i).setHttp("");

			// Each null dictionary field costs one companyVatViesDB call per company.
			if (companyDetailList.get(i).getFunction() == null)
				companyDetailList.get(i).setFunction(companyVatViesDB.getCompanyFunctionDictDefault());
			if (companyDetailList.get(i).getSource() == null)
				companyDetailList.get(i).setSource(companyVatViesDB.getCompanySourceDictDefault());
			// The keeper defaults to the worker making the request, copied field by field from
			// currentWorkerService.
			if (companyDetailList.get(i).getKeeper() == null) {
				WorkerDictDomain cw = new WorkerDictDomain();
				cw.setWorkerID(currentWorkerService.getWorkerID());
				cw.setLogin(currentWorkerService.getLogin());
				cw.setFirstName(currentWorkerService.getFirstName());
				cw.setLastName(currentWorkerService.getLastName());
				companyDetailList.get(i).setKeeper(cw);
			}

			if (companyDetailList.get(i).getCredibility() == null)
				companyDetailList.get(i).setCredibility(companyVatViesDB.getCompanyCredibilityDictDefault());

			if (companyDetailList.get(i).getBaseAddress() == null) {
				companyDetailList.get(i).setBaseAddress(new CompanyAddressBasicDomainLocal());
				companyDetailList.get(i).getPostAddress().setPostBoxNr("");
			}

			// Creating the postal address first lets the postbox checks below dereference both
			// addresses.
			if (companyDetailList.get(i).getPostAddress() == null) {
				companyDetailList.get(i).setPostAddress(new CompanyAddressBasicDomainLocal());
			}
			if (companyDetailList.get(i).getPostAddress().getPostBoxNr() == null) {
				companyDetailList.get(i).getPostAddress().setPostBoxNr("");
			}
			if (companyDetailList.get(i).getBaseAddress().getPostBoxNr() == null) {
				companyDetailList.get(i).getBaseAddress().setPostBoxNr("");
			}

			// Discounts and attributes become empty lists so consumers can iterate them.
			if (companyDetailList.get(i).getDiscount() == null) companyDetailList.get(i).setDiscount(new ArrayList<>());
			if (companyDetailList.get(i).getAttribute() == null) companyDetailList.get(i).setAttribute(new ArrayList<>());

			if (companyDetailList.get(i).getNote() == null) companyDetailList.get(i).setNote("");
		}
		return companyDetailList;
	}

	/**
	 * This service only reads; save and delete always throw instead of returning an event.
	 */
	@Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
    }

	/**
	 * Unlike get, both a missing parameter and several comma-separated values give error5000, and
	 * hyphens are kept.
	 */
	public AfterReadEvent getSearch(BeforeReadEvent beforeRead) {
		List<CompanyVatViesSearchDomain> viesSearchList = new ArrayList<>();
		List<String> fCompanyNIPList = new ArrayList<>();
		String fCompanyNIP = "";
		if ( beforeRead.isParamInURLExist("FCOMPANYNIP")) {
			fCompanyNIP = beforeRead.getParamInURLValue("FCOMPANYNIP").trim();
			fCompanyNIPList.addAll(Arrays.asList(fCompanyNIP.split(",")));
		}
		if (fCompanyNIPList.size() != 1) this.doException(OutputExitCodeCompanyVatVies.Error.error5000());

		// The result list always holds exactly one search result.
		viesSearchList.add(this.getSearchVat(fCompanyNIP));

		AfterReadEvent afterReadEvent = new AfterReadEvent(viesSearchList, beforeRead);
		return afterReadEvent;
	}

	private CompanyVatViesSearchDomain getSearchVat(String vatNumberWithCountryCode) {
		String countryCode = "";
		String vatNumber = "";

		// The requester is read from the current worker's company before the target number is
		// parsed.
		CompanyVatViesRequesterDomain requester = this.getRequester();

		if(CompanyVatViesUtil.isSetCountryCode(vatNumberWithCountryCode)) {
			countryCode = CompanyVatViesUtil.getCountryCodeFromVatNumber(vatNumberWithCountryCode);
			vatNumber = CompanyVatViesUtil.getVatNumberWithoutCountryCode(vatNumberWithCountryCode);
		} else {
			countryCode = "PL";
			vatNumber = vatNumberWithCountryCode;
		}

		// The requester's country is checked only after the target country passes, so a request
		// with both invalid reports error5002.
		if (!availableCountryCodes.contains(countryCode)) this.doException(OutputExitCodeCompanyVatVies.Error.error5002(vatNumberWithCountryCode, countryCode));
		else if (!availableCountryCodes.contains(requester.getCountryCode())) this.doException(OutputExitCodeCompanyVatVies.Error.error5003(requester.getCountryCode()));

		CheckVatService service = new CheckVatService();
		// Sends the requester's country and number together with the target country and number to
		// the approximate check.
		return service.getCheckVatApproxByNIP(requester.getCountryCode(), requester.getVatNumber(), countryCode, vatNumber);
	}

	private CompanyVatViesRequesterDomain getRequester() {
		CompanyVatViesRequesterDomain req = new CompanyVatViesRequesterDomain();
		req.setCountryCode(currentWorkerService.getCompanyCountryCode());
		req.setVatNumber(currentWorkerService.getCompanyNip());

		return req;
	}

	/**
	 * Same parameter rules as getSearch, but returns the plain check result.
	 */
	public AfterReadEvent getCheck(BeforeReadEvent beforeRead) {
		List<CompanyVatViesCheckDomain> companyViesBasicList = new ArrayList<>();
		List<String> fCompanyNIPList = new ArrayList<>();
		String fCompanyNIP = "";
		if ( beforeRead.isParamInURLExist("FCOMPANYNIP")) {
			fCompanyNIP = beforeRead.getParamInURLValue("FCOMPANYNIP").trim();
			fCompanyNIPList.addAll(Arrays.asList(fCompanyNIP.split(",")));
		}
		if (fCompanyNIPList.size() != 1) this.doException(OutputExitCodeCompanyVatVies.Error.error5000());

		companyViesBasicList.add(this.getCheckVat(fCompanyNIP));

		AfterReadEvent afterReadEvent = new AfterReadEvent(companyViesBasicList, beforeRead);
		return afterReadEvent;
	}

	private CompanyVatViesCheckDomain getCheckVat(String vatNumberWithCountryCode) {
		String countryCode = "";
		String vatNumber = "";

		if(CompanyVatViesUtil.isSetCountryCode(vatNumberWithCountryCode)) {
			countryCode = CompanyVatViesUtil.getCountryCodeFromVatNumber(vatNumberWithCountryCode);
			vatNumber = CompanyVatViesUtil.getVatNumberWithoutCountryCode(vatNumberWithCountryCode);
		} else {
			countryCode = "PL";
			vatNumber = vatNumberWithCountryCode;
		}
		if (!availableCountryCodes.contains(countryCode)) this.doException(OutputExitCodeCompanyVatVies.Error.error5002(vatNumberWithCountryCode, countryCode));

		CheckVatService service = new CheckVatService();
		// The check result is returned as is, including when it reports that the number does not
		// exist.
		return service.getCheckVatByNIP(countryCode, vatNumber);
	}

	/**
	 * Declared void but never returns normally; callers rely on the throw to stop before reaching
	 * the code that follows the check.
	 */
	private void doException(OutputExitInfoDomain outputExitInfoDomain) {
		List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<>();
		outputExitInfoList.add(outputExitInfoDomain);
		throw new BadRequestException(outputExitInfoList);
	}

}
