/*
 * Looks up company details through UslugaBIRzewnPubl, using comma-separated REGON and/or NIP
 * values from the URL plus an optional CAPTCHA value. get forwards the CAPTCHA parameter to that
 * service, and getCaptcha returns the service's captcha as an InputStream. Save and delete always
 * throw UnsupportedOperationException.
 */
package com.zenreno.granum.object.company.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.company.OutputExitCodeCompany;
import com.zenreno.granum.object.company.database.CompanyDetailDomain;
import com.zenreno.granum.object.company.gusregon.UslugaBIRzewnPubl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CompanyGusRegonService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent>{

	@Autowired
	UslugaBIRzewnPubl uslugaBIRzewnPubl;


	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		List<CompanyDetailDomain> companyDetailList = new ArrayList<CompanyDetailDomain>();

		// CAPTCHA is optional; when it is absent, null is forwarded to getByRegonNIP.
		String captcha=null;
		if (beforeRead.getParamsURL().get("CAPTCHA")!=null){
			captcha=beforeRead.getParamsURL().get("CAPTCHA").get(0);
		}
		
		List<String> fCompanyRegonList = null;
		List<String> fCompanyNIPList = null;
		if (beforeRead.getParamsURL().get("FCOMPANYNIP")!=null){
			String fCompanyNIP=beforeRead.getParamsURL().get("FCOMPANYNIP").get(0);
			// String.split drops trailing empty strings, so "111,222," gives [111, 222], while
			// "111,,222" keeps an empty middle entry. Wrapping the result in an ArrayList gives a
			// resizable copy instead of the fixed-size Arrays.asList view.
			fCompanyNIPList= new ArrayList<String>(Arrays.asList(fCompanyNIP.split(",")));
		}
		if (beforeRead.getParamsURL().get("FCOMPANYREGON")!=null){
			String fCompanyRegon=beforeRead.getParamsURL().get("FCOMPANYREGON").get(0);
			fCompanyRegonList= new ArrayList<String>(Arrays.asList(fCompanyRegon.split(",")));
		}
		
		// At least one of the two lists must exist. With neither, the request fails with a
		// BadRequestException carrying the single error5126 entry. Either list may still be null
		// when passed on.
		if ((fCompanyRegonList==null)&&(fCompanyNIPList==null)){
			List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
			outputExitInfoList.add(OutputExitCodeCompany.error5126());
			throw new BadRequestException(outputExitInfoList);
		}

		companyDetailList.addAll(uslugaBIRzewnPubl.getByRegonNIP(fCompanyRegonList, fCompanyNIPList, captcha));

		AfterReadEvent afterReadEvent = new AfterReadEvent(companyDetailList, beforeRead);
		return afterReadEvent;
	}

	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}

	/**
	 * Not part of IObjectService; it delegates directly to the service with no parameters.
	 */
	public InputStream getCaptcha(){
		return uslugaBIRzewnPubl.getCaptcha();
	}

}
