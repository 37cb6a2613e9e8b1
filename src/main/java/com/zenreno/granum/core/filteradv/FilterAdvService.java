package com.zenreno.granum.core.filteradv;

import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.exception.BadRequestException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FilterAdvService {

	@Autowired
	private FilterAdvDB filterAdvDB;

	@Autowired
	private CurrentWorkerService currentWorker;

	public FilterDefinitionDomain getFilterDefinition(String filterDefinitionInternalName) {
		List<FilterDefinitionDomain> filterDefinitionList = filterAdvDB.getFilterDefinition();
		FilterDefinitionDomain r = null;
		for (FilterDefinitionDomain fd : filterDefinitionList) {
			if (fd.getInternalName().equalsIgnoreCase(filterDefinitionInternalName)) {
				r = fd;
			}
		}
		return r;
	}

	private static String quoteValue(String s) {
		return s == null ? null : Matcher.quoteReplacement(s);
	}

	private String filterPrepareValue(String v, Integer prepareValue) {
		String r = "";
		String tmp_r = "";
		Integer pos_ = 0;
		Boolean first_q = true;
		String actual_r = "";
		String doubleQuotationMarkReplace = "#!@&~#";

		switch (prepareValue) {
		// 0 - textString value = 0 (jako 1)
		case 0:
			/** vlozi se konrektni textova hodnota ohranicena apostrofy, apostrofy uvnitr se zdvojuji */
			r = "'" + v.replace("'", "''") + "'";
			break;

		// 1 - textString value = 1
		// * hodnota ohranicena apostrofy, apostrofy uvnitr se zdvojuji
		// * 'PIT'
		case 1:
			r = v.replace("'", "''");
			r = "'" + r + "'";

			break;

		// 2 - list value = 2
		// * vice poli, oddelene jakymkoli poctem mezer nebo carek, kazde ohranicene apostrofy
		// * '1','2','3','4'
		case 2:
			tmp_r = v;
			tmp_r = tmp_r.replaceAll("[\\s,]+", " ");
			tmp_r = tmp_r.trim();
			tmp_r = tmp_r.replace("'", "''");
			tmp_r = tmp_r.replace(" ", "','");
			r = "'" + tmp_r + "'";
			break;

		// 3 - textString:list value = 3
		// * kombinace 1 a 2, text v uvozovkach zustava jako jedna hodnota

		case 3:
			tmp_r = v;
			tmp_r = tmp_r.trim();
			tmp_r = tmp_r.toUpperCase();
			tmp_r = tmp_r.replace("'", "''");

			tmp_r = tmp_r.replaceAll("\"\"", doubleQuotationMarkReplace);
			while (true) {
				pos_ = tmp_r.indexOf("\"");
				if (pos_ == -1) {
					r = r + tmp_r.replace(" ", "','");
					r = "'" + r + "'";
					r = r.replaceAll(doubleQuotationMarkReplace, "\"");
					break;
				}
				if (first_q) {
					first_q = false;
					actual_r = tmp_r.substring(0, pos_).replace("\"", "");
					actual_r = actual_r.replaceAll("\\s+", " ");
					actual_r = actual_r.replace(" ", "','");
					r = r + actual_r;
					tmp_r = tmp_r.substring(pos_ + 1);
				} else {
					first_q = true;
					r = r + tmp_r.substring(0, pos_).replace("\"", "");
					tmp_r = tmp_r.substring(pos_ + 1);
				}
			}
			break;

		// 4 - textString contains any value = 4
		// * hodnoty oddelene mezerou, kazda ohranicena '%...%'

		case 4:
			tmp_r = v;
			tmp_r = tmp_r.trim();
			tmp_r = tmp_r.toUpperCase();
			tmp_r = tmp_r.replace("'", "''");

			tmp_r = tmp_r.replaceAll("\"\"", doubleQuotationMarkReplace);
			while (true) {
				pos_ = tmp_r.indexOf("\"");
				if (pos_ == -1) {
					tmp_r = tmp_r.replaceAll("\\s+", " ");
					r = r + tmp_r.replace(" ", "%','%");
					r = "'%" + r + "%'";
					r = r.replaceAll(doubleQuotationMarkReplace, "\"");
					break;
				}
				if (first_q) {
					first_q = false;
					actual_r = tmp_r.substring(0, pos_).replace("\"", "");
					actual_r = actual_r.replaceAll("\\s+", " ");
					actual_r = actual_r.replace(" ", "%','%");
					r = r + actual_r;
					tmp_r = tmp_r.substring(pos_ + 1);
				} else {
					first_q = true;
					r = r + tmp_r.substring(0, pos_).replace("\"", "");
					tmp_r = tmp_r.substring(pos_ + 1);
				}
			}
			break;

		// 5 - textString continuously equal to any value = 5
		// * hodnoty oddelene mezerou, kazda zakoncena %
		// * 'PIT%'

		case 5:
			tmp_r = v;
			tmp_r = tmp_r.trim();
			tmp_r = tmp_r.toUpperCase();
			tmp_r = tmp_r.replace("'", "''");

			tmp_r = tmp_r.replaceAll("\"\"", doubleQuotationMarkReplace);
			while (true) {
				pos_ = tmp_r.indexOf("\"");
				if (pos_ == -1) {
					tmp_r = tmp_r.replaceAll("\\s+", " ");
					r = r + tmp_r.replace(" ", "%','");
					r = "'" + r + "%'";
					r = r.replaceAll(doubleQuotationMarkReplace, "\"");
					break;
				}
				if (first_q) {
					first_q = false;
					actual_r = tmp_r.substring(0, pos_).replace("\"", "");
					actual_r = actual_r.replaceAll("\\s+", " ");
					actual_r = actual_r.replace(" ", "%','");
					r = r + actual_r;
					tmp_r = tmp_r.substring(pos_ + 1);
				} else {
					first_q = true;
					r = r + tmp_r.substring(0, pos_).replace("\"", "");
					tmp_r = tmp_r.substring(pos_ + 1);
				}
			}
			break;

		// 6 - textString start any of values = 6
		// * vice poli, oddelene jakymkoli poctem mezer
		// hodnoty stringy ktere zacinaji na %, oddelene mezerou

		case 6:
			tmp_r = v;
			tmp_r = tmp_r.trim();
			tmp_r = tmp_r.toUpperCase();
			tmp_r = tmp_r.replace("'", "''");

			tmp_r = tmp_r.replaceAll("\"\"", doubleQuotationMarkReplace);
			while (true) {
				pos_ = tmp_r.indexOf("\"");
				if (pos_ == -1) {
					tmp_r = tmp_r.replaceAll("\\s+", " ");
					r = r + tmp_r.replace(" ", "','%");
					r = "'%" + r + "'";
					r = r.replaceAll(doubleQuotationMarkReplace, "\"");
					break;
				}
				if (first_q) {
					first_q = false;
					actual_r = tmp_r.substring(0, pos_).replace("\"", "");
					actual_r = actual_r.replaceAll("\\s+", " ");
					actual_r = actual_r.replace(" ", "','%");
					r = r + actual_r;
					tmp_r = tmp_r.substring(pos_ + 1);
				} else {
					first_q = true;
					r = r + tmp_r.substring(0, pos_).replace("\"", "");
					tmp_r = tmp_r.substring(pos_ + 1);
				}
			}
			break;

		// 7 - textString start any of values with space = 7
		// * vice poli, oddelene jakymkoli poctem mezer
		// stringy zacinaji ('% ) a konci %

		case 7:
			tmp_r = v;
			tmp_r = tmp_r.trim();
			tmp_r = tmp_r.toUpperCase();
			tmp_r = tmp_r.replace("'", "''");

			tmp_r = tmp_r.replaceAll("\"\"", doubleQuotationMarkReplace);
			while (true) {
				pos_ = tmp_r.indexOf("\"");
				if (pos_ == -1) {
					tmp_r = tmp_r.replaceAll("\\s+", " ");
					r = r + tmp_r.replace(" ", "%','% ");
					r = "'% " + r + "%'";
					r = r.replaceAll(doubleQuotationMarkReplace, "\"");
					break;
				}
				if (first_q) {
					first_q = false;
					actual_r = tmp_r.substring(0, pos_).replace("\"", "");
					actual_r = actual_r.replaceAll("\\s+", " ");
					actual_r = actual_r.replace(" ", "%','% ");
					r = r + actual_r;
					tmp_r = tmp_r.substring(pos_ + 1);
				} else {
					first_q = true;
					r = r + tmp_r.substring(0, pos_).replace("\"", "");
					tmp_r = tmp_r.substring(pos_ + 1);
				}
			}
			break;

		default:
			r = "'" + v.replace("'", "''") + "'";
			break;
		}
		return r;
	}

	public String filterReturnSql(String filterDefinitionInternalName, List<FilterAdvPart> filterAdvPart) {
		// Najdu definici filtru (musi existovat)
		FilterDefinitionDomain filterDefinition = getFilterDefinition(filterDefinitionInternalName);
		if (filterDefinition == null) {
			throw new BadRequestException(OutputExitCodeFilterAdv.error5004(filterDefinitionInternalName));
		}
		String fSQL = filterDefinition.getFilterSql();
		// Nahrazuju %CurrentWorkerID% hodnotou currentWorker.getWorkerID()
		fSQL = fSQL.replaceAll("(?i)%CurrentWorkerID%", currentWorker.getWorkerID().toString());

		String partFilter = "";
		// Projedu vstupni data zadane na FE
		FilterDefinitionPartDomain actualFilterDefinitionPart = null;
		FilterOperatorDomain actualFilterOperator = null;
		for (FilterAdvPart fap : filterAdvPart) {
			// 1. Najdu k vstupu ( partInternalName ) filter
			actualFilterDefinitionPart = null;
			actualFilterOperator = null;
			for (FilterDefinitionPartDomain fdp : filterDefinition.getFilterDefinitionPart()) {
				if (fdp.getInternalName().equalsIgnoreCase(fap.getPartInternalName())) {
					actualFilterDefinitionPart = fdp;
				}
			}
			// 2. Pokud neni tak konec s hodnou chybnou
			if (actualFilterDefinitionPart == null) {
				List<String> partList = new ArrayList<String>();
				for (FilterDefinitionPartDomain fdp : filterDefinition.getFilterDefinitionPart()) {
					partList.add(fdp.getInternalName());
				}
				throw new BadRequestException(OutputExitCodeFilterAdv.error5002(filterDefinitionInternalName,
						fap.getPartInternalName(), partList.toString()));
			}
			// 3. Pokud je nalezeno tak dohledam podle kind
			// konrektni FilterOperator
			for (FilterDefinitionPartReplaceDomain fdpr : actualFilterDefinitionPart.getFilterDefinitionPartReplace()) {
				for (FilterOperatorDomain fo : fdpr.getFilterOperator()) {
					if (fo.getKind().equals(fap.getOperatorKindCode())) {
						actualFilterOperator = fo;
					}
				}
				// 4. Pokud je nalezeno tak prevedu
				// 5. Pokud neni tak konec s hodnou chybnou
				if (actualFilterOperator == null) {
					List<String> okn = new ArrayList<String>();
					for (FilterOperatorDomain fo : fdpr.getFilterOperator()) {
						for (String oks : new ArrayList<String>(FilterAdvUtils.getOperatorKinds().keySet())) {
							if (FilterAdvUtils.getOperatorKinds().get(oks) == fo.getKind()) {
								okn.add(oks);
							}
						}
					}
					throw new BadRequestException(OutputExitCodeFilterAdv.error5003(filterDefinitionInternalName,
							fap.getPartInternalName(), fap.getOperatorKindName(), okn.toString()));
				}
				String v1 = fap.getValue1();
				String v2 = fap.getValue2();
				// Synonymum nahrazuje hodnotu value01 a value02
				for (FilterDefinitionValueReplaceDomain fdvr : actualFilterDefinitionPart
						.getFilterDefinitionValueReplace()) {
					if (fdvr.getValueFrom().equals(fap.getValue1())) {
						v1 = fdvr.getValueTo();
					}
					if (fdvr.getValueFrom().equals(fap.getValue2())) {
						v2 = fdvr.getValueTo();
					}
				}
				partFilter = fdpr.getReplaceContent();
				// nastavuju hodnotu %FilterOperatorCondition%
				partFilter = partFilter.replaceAll("(?i)%FilterOperatorCondition%", actualFilterOperator.getCondition());
				// nastavuju hodnotu %CurrentWorkerID%
				partFilter = partFilter.replaceAll("(?i)%CurrentWorkerID%", currentWorker.getWorkerID().toString());
				// nastavuju hodnotu %Value1%
				partFilter = partFilter.replaceAll("(?i)%Value1%",
						quoteValue(filterPrepareValue(v1, actualFilterOperator.getPrepareValue())));
				// nastavuju hodnotu %Value2%
				partFilter = partFilter.replaceAll("(?i)%Value2%",
						quoteValue(filterPrepareValue(v2, actualFilterOperator.getPrepareValue())));
				// nastavuju hodnotu %LogicalOperator%
				partFilter = partFilter.replaceAll("(?i)%LogicalOperator%", "AND");
				// nastavuju hodnotu %FieldSQL%
				partFilter = partFilter.replaceAll("(?i)%FieldSQL%", fdpr.getFieldSql());
				// nastavuju hodnotu %AttributeTypeStatus%
				partFilter = partFilter.replaceAll("(?i)%AttributeTypeStatus%",
						actualFilterDefinitionPart.getAttributeTypeStatus().toString());
				// nastavuju hodnotu %AttributeName% (v definici uvnitr apostrofu, apostrofy se zdvojuji)
				partFilter = partFilter.replaceAll("(?i)%AttributeName%",
						quoteValue(fap.getAttributeName() == null ? null : fap.getAttributeName().replace("'", "''")));

				// 8. Nastavuju hodnotu do celkoveho sql prikazu; pri multi_replace = -1
				// zustava key pro dalsi hodnotu
				String rep = "";
				if (fdpr.getMultiReplace() == -1) {
					rep = partFilter + " " + fdpr.getReplaceStr();
				} else {
					rep = partFilter;
				}
				fSQL = fSQL.replaceAll("(?i)" + fdpr.getReplaceStr(), quoteValue(rep));
			}
		}

		// 9. Nastavuju smazu umisteni hodnot replace pro jednotlive key
		// ( definice filter_definition_part_replace ), u kterych existuji hodnoty z
		// vstupu
		for (FilterAdvPart fap : filterAdvPart) {
			for (FilterDefinitionPartDomain fdp : filterDefinition.getFilterDefinitionPart()) {
				if (fdp.getInternalName().equals(fap.getPartInternalName())) {
					actualFilterDefinitionPart = fdp;
				}
			}
			for (FilterDefinitionPartReplaceDomain fdpr : actualFilterDefinitionPart.getFilterDefinitionPartReplace()) {
				// ob jeden krok mazu vsechny key z definice
				fSQL = fSQL.replaceAll("(?i)" + fdpr.getReplaceStr(), "");
			}
		}

		// 10. Nastavuju vychozi hodnoty pro jednotlive key ( definice
		// filter_definition_part_replace ), u kterych nejsou z vstupu zadna hodnoty
		for (FilterDefinitionPartDomain fdp : filterDefinition.getFilterDefinitionPart()) {
			for (FilterDefinitionPartReplaceDomain fdpr : fdp.getFilterDefinitionPartReplace()) {
				// ob jeden krok do defaultnich hodnot
				fSQL = fSQL.replaceAll("(?i)" + fdpr.getReplaceStr(), fdpr.getDefaultReplace());
			}
		}

		return fSQL;
	}

}
