/*
 * Loads the parts of a saved advanced filter from the database as FilterAdvPart objects.
 * getFilterUseByID accepts the filter ID as text or as an Integer and adds conditions for that ID
 * and the current worker to the shared query template. It runs the query through JdbcTemplate with
 * FilterUseRowMapper. A malformed ID or an empty result becomes a BadRequestException built by
 * OutputExitCodeFilterAdv.
 */
package com.zenreno.granum.core.filteradv;

import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.exception.BadRequestException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Pobieranie danych związanych z filtrowaniem z bazy
 */
@Repository
public class FilterUseDB {

    private final Log log = LogFactory.getLog( getClass() );


    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private CurrentWorkerService currentWorker;

    //Główna część zapytania
    private String queryTemplate = "SELECT distinct fdp.internal_name AS partInternalName, " +
                                   "fp.attribute_name AS attributeName, " +
                                   "fo.kind AS operatorKindCode," +
                                   " fp.value1 , " +
                                   "fp.value2 " +
                                   " FROM filter_use As fu," +
                                   " filter_part AS fp," +
                                   " filter_part_replace AS fpr," +
                                   " filter_operator AS fo," +
                                   " filter_definition_part AS fdp " +
                                   "WHERE " +
                                   "fu.id=fp.filter_use_id AND " +
                                   " fpr.filter_part_id=fp.id AND " +
                                   " fpr.filter_operator_id=fo.id AND " +
                                   " fdp.id=fp.filter_definition_part_id AND " +
                                   " fp.active=-1 ";



    /**
     * Mapuje wiersz zapytania na FilterAdvPart (kod operatora zamieniany na nazwę operatora)
     */
    private class FilterUseRowMapper implements RowMapper<FilterAdvPart> {

        /**
         * getInt returns 0 for an SQL NULL kind, which maps to "fokUnknown"; a kind with no entry
         * in the operator map gives a null operator name.
         */
        @Override
        public FilterAdvPart mapRow( ResultSet rs, int rowNum ) throws SQLException {

            FilterAdvPart r = new FilterAdvPart(
                    rs.getString( "partInternalName" ),
                    rs.getString( "attributeName" ),
                    FilterAdvUtils.getOperatorKindsName( rs.getInt( "operatorKindCode" ) ),
                    rs.getString( "value1" ),
                    rs.getString( "value2" ) );
            return r;
        }
    }

    /**
     * @param filterUseID ID zapamiętanego filtru
     * @return Zwraca listę partów  filtru zapamiętanego bieżącego workera o ID=filterUseID
     */
    public List<FilterAdvPart> getFilterUseByID( Integer filterUseID ) {

        // The template joins filter_use, filter_part, filter_part_replace, filter_operator and
        // filter_definition_part, and keeps only parts with fp.active=-1. It ends in a condition,
        // so the appended AND clauses chain on directly: the filter must belong to the current
        // worker or to no worker, and its id must match. DISTINCT collapses rows that repeat all
        // five columns.
        String query = queryTemplate +
                       " AND (" +
                       "(fu.worker_id=" + currentWorker.getWorkerID() + ") " +
                       "OR (fu.worker_id IS NULL)) " +
                       " AND fu.id=" + filterUseID;

        List<FilterAdvPart> filterUseList = jdbcTemplate.query( query, new FilterUseRowMapper() );

        // No rows can mean the ID does not exist, has no active parts with matching rows in the
        // joined tables, or belongs to another worker. Each of these cases is reported as error
        // 5000 with the current login.
        if ( filterUseList.size() == 0 ) {
            throw new BadRequestException( OutputExitCodeFilterAdv.error5000( filterUseID, currentWorker.getLogin() ) );
        }


        return filterUseList;
    }

    /**
     * @param filterUseID Przeciazenie - getFilterUseByID z Integer. Sprawdza czy podano numer calkowity
     * @return Zwraca listę partów zapamiętanego bieżącego workera o ID=filterUseID
     */
    public List<FilterAdvPart> getFilterUseByID( String filterUseID ) {

        Integer filterUseIDInteger;

        // Integer.parseInt does not trim and rejects null, decimals and values outside the int
        // range. For example, "12" gives 12, while " 12" or "12.0" gives error 5001.
        try{
            filterUseIDInteger= Integer.parseInt( filterUseID );
        } catch ( Exception e ) {
            throw new BadRequestException( OutputExitCodeFilterAdv.error5001( filterUseID ) );
        }

        return getFilterUseByID( filterUseIDInteger );
    }

}
