/*
 * Reads VAT VIES lookup data through Spring's JdbcTemplate: a country name for a code, and the
 * default credibility, source and function dictionary entries. The three dictionary readers share
 * one shape. Each selects rows with status 1, maps them by column alias onto its domain bean, and
 * returns the first row or null.
 */
package com.zenreno.granum.object.company.vat.vies.database;

import com.zenreno.granum.object.dict.CompanyCredibilityDictDomain;
import com.zenreno.granum.object.dict.CompanyFunctionDictDomain;
import com.zenreno.granum.object.dict.CompanySourceDictDomain;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CompanyVatViesDB {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public String getCountryNameByCode(String countryCode) {

        String countryName = "";
        // The code is compared with PostgreSQL ilike, a case-insensitive match, so pl and PL find
        // the same row. queryForObject throws when no row or more than one row matches. Any such
        // failure is printed and swallowed, so the result stays the empty-string default.
        try {
            String query = "select name from country where code ilike ?;";
            countryName = jdbcTemplate.queryForObject(query, String.class, countryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return countryName;
    }

    public CompanyCredibilityDictDomain getCompanyCredibilityDictDefault() {

        // id is aliased to companyCredibilityID so BeanPropertyRowMapper can set the bean property
        // of that name. Any status 1 rows after the first are ignored.
        String sql = "SELECT id AS companyCredibilityID, name, status FROM company_credibility WHERE status=1";
        List<CompanyCredibilityDictDomain> companyCredibilityDictDomainList =
            jdbcTemplate.query(
                    sql,
                    new BeanPropertyRowMapper(CompanyCredibilityDictDomain.class));
        if(!companyCredibilityDictDomainList.isEmpty()) {
            return companyCredibilityDictDomainList.get(0);
        } else {
            // With no active row, callers get null rather than an exception and must handle a
            // missing default.
            return null;
        }
    }

    public CompanySourceDictDomain getCompanySourceDictDefault() {

        // Same pattern as the credibility reader, against the source table, with id aliased to
        // companySourceID.
        String sql = "SELECT id AS companySourceID, name, status FROM source WHERE status=1";
        List<CompanySourceDictDomain> companySourceDictDomainList =
            jdbcTemplate.query(
                    sql,
                    new BeanPropertyRowMapper(CompanySourceDictDomain.class));
        if(!companySourceDictDomainList.isEmpty()) {
            return companySourceDictDomainList.get(0);
        } else {
            return null;
        }
    }

    public CompanyFunctionDictDomain getCompanyFunctionDictDefault() {

        // Same pattern again, against company_function, with id aliased to companyFunctionID.
        String sql = "SELECT id AS companyFunctionID, name, status FROM company_function WHERE status=1";
        List<CompanyFunctionDictDomain> companyFunctionDictDomainList =
            jdbcTemplate.query(
                    sql,
                    new BeanPropertyRowMapper(CompanyFunctionDictDomain.class));
        if(!companyFunctionDictDomainList.isEmpty()) {
            return companyFunctionDictDomainList.get(0);
        } else {
            return null;
        }
    }
}
