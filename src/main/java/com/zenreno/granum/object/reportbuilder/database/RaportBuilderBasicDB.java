/*
 * Reads report templates from the report_item table through JdbcTemplate, limited to the meta
 * setting that CurrentMetaSettingService returns at call time. Every read appends conditions to
 * one shared SELECT template and maps each row with the inner row mapper into a
 * ReportBuilderBasicDomain. Besides the interface's single-id getByID, the class adds lookups by
 * one docType, by a list of docTypes, and for all templates, each sorted by name. The interface's
 * save, delete, integrity, filter, multi-id and sort-field methods throw
 * UnsupportedOperationException, so the class only reads.
 */
package com.zenreno.granum.object.reportbuilder.database;

import com.zenreno.granum.core.CurrentMetaSettingService;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class RaportBuilderBasicDB implements IObjectDataBase<ReportBuilderBasicDomain> {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    CurrentMetaSettingService currentMetaSetting;

    @Autowired
    private DataBaseUtils dataBaseUtils;

    /**
     * The template ends with WHERE true so each query can append its conditions starting with AND.
     * Changing the column list also requires matching changes in the row mapper.
     */
    String  queryTemplate = "SELECT itemid, name, status, doc_type, default_report FROM report_item WHERE true ";

    /**
     * Under JDBC, getInt returns 0 for SQL NULL, so a template with no default_report, status or
     * doc_type value maps to 0 rather than null.
     */
    private class RaportBuilderDictRowMapper implements RowMapper<ReportBuilderBasicDomain> {
        @Override
        public ReportBuilderBasicDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
            ReportBuilderBasicDomain reportBuilderDict = new ReportBuilderBasicDomain();

            reportBuilderDict.setReportItemID(rs.getInt("itemid"));
            reportBuilderDict.setName(rs.getString("name"));
            reportBuilderDict.setStatus(rs.getInt("status"));
            reportBuilderDict.setDocType(rs.getInt("doc_type"));
            reportBuilderDict.setDefaultReport(rs.getInt("default_report"));

            return reportBuilderDict;
        }
    }

    /**
     * Insert. Nie wspierane
     *
     * @param domain
     * @return
     */
    @Override
    public List<ReturnDBSaveDomain> save(ReportBuilderBasicDomain domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Insert. Nie wspierane
     *
     * @param domain
     * @return
     */
    @Override
    public List<ReturnDBSaveDomain> save(List<ReportBuilderBasicDomain> domain) {
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    /**
     * Weryfikacja poprawności danych wprowadzonych do bazy. Nie wspierane
     *
     * @param domainList
     * @return
     */
    @Override
    public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ReportBuilderBasicDomain> domainList) {
        throw new UnsupportedOperationException("Metoda verifyIntegrity w tej klasie nie jest wspierana");
    }

    /**
     * Usuwa rekord. Nie wspierane
     *
     * @param recordID
     * @return
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }

    /**
     * Usuwa rekord. Nie wspierane
     *
     * @param recordID
     * @return
     */
    @Override
    public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
        throw new UnsupportedOperationException("Metoda deleteByID w tej klasie nie jest wspierana");
    }

    /**
     * Zwraca szablon raportu o podanym id
     *
     * @param recordID   id rekordu
     * @return
     */
    @Override
    public List<ReportBuilderBasicDomain> getByID(Integer recordID) {

        // The id is bound as a parameter, while the meta setting id is appended as literal text.
        // The result is a list, which is empty when no row matches.
        String query = queryTemplate + " AND id=? AND meta_setting_id=" + currentMetaSetting.getMetaSettingID();

        List<ReportBuilderBasicDomain> reportBuilderDict = this.jdbcTemplate.query(query, new Object[]{recordID}, new RaportBuilderDictRowMapper());
        return  reportBuilderDict;
    }


    /**
     * Nie wspierane
     *
     * @param recordID
     * @return
     */
    @Override
    public List<ReportBuilderBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
        throw new UnsupportedOperationException("Metoda getByID w tej klasie nie jest wspierana");
    }

    /**
     * FILTER ADV. Nie wspierane
     *
     * @param filterAdvPart
     * @param orderByFieldKey
     * @param orderByDirect
     * @return
     */
    @Override
    public List<ReportBuilderBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart,
                                      String orderByFieldKey,
                                      String orderByDirect,
                                      Integer limit,
                                      Integer offset) {
        throw new UnsupportedOperationException("MetodagetByFilterAdv w tej klasie nie jest wspierana");
    }

    public List<ReportBuilderBasicDomain> getByDocType(Integer docType) {
        // For docType 3 and meta setting 7 this yields "... WHERE true  AND doc_type=? AND
        // meta_setting_id=7 ORDER BY name", with 3 bound to the placeholder.
        String query = queryTemplate + " AND doc_type=? AND meta_setting_id=" + currentMetaSetting.getMetaSettingID() + " ORDER BY name";

        List<ReportBuilderBasicDomain> reportBuilderDict = this.jdbcTemplate.query(query, new Object[]{docType}, new RaportBuilderDictRowMapper());
        return  reportBuilderDict;

    }

    public List<ReportBuilderBasicDomain> getByDocType(List<Integer> docType) {
        // The helper's string is placed verbatim inside IN (...), so the resulting SQL depends on
        // how the helper formats the list, including an empty one.
        String selectID = dataBaseUtils.ListIntToStringDB(docType);

        String query = queryTemplate + " AND doc_type in (" + selectID + ") AND meta_setting_id="
                + currentMetaSetting.getMetaSettingID() + " ORDER BY name";

        // No parameters are bound here because the docType values are already part of the query
        // text.
        List<ReportBuilderBasicDomain> reportBuilderDict = this.jdbcTemplate.query(query, new RaportBuilderDictRowMapper());
        return  reportBuilderDict;
    }

    public List<ReportBuilderBasicDomain> getAll() {
        // Only the meta setting limits this query, so it returns every template of the current
        // setting, whatever its status or docType.
        String query = queryTemplate + " AND  meta_setting_id=" + currentMetaSetting.getMetaSettingID() + " ORDER BY name";

        List<ReportBuilderBasicDomain> reportBuilderDict = this.jdbcTemplate.query(query, new RaportBuilderDictRowMapper());
        return  reportBuilderDict;
    }

    /**
     * Zwraca listę pól po które można wykonywać sortowanie. Nie wspierane
     *
     * @return
     */
    @Override
    public List<String> getOrderByFieldKey() {
        // This class offers callers no list of sort fields; the lists it returns are always
        // ordered by name in SQL.
        throw new UnsupportedOperationException("Metoda getOrderByFieldKey w tej klasie nie jest wspierana");
    }

}
