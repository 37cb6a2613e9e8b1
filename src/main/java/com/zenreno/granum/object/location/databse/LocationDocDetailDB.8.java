package com.zenreno.granum.object.location.databse;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LocationDocDetailDB implements IObjectDataBase<LocationDocDetailDomain> {

        @Autowired
        private DataBaseUtils dataBaseUtils;

        @Autowired
        private JdbcTemplate jdbcTemplate;

        @Autowired
        private ACLDomain ACLDomain;

        //region [ QUERY ]
        private String queryPositions = "SELECT " +
                "location_position.id," +
                "location_position.product_type_id," +
                "product_type.NAME," +
                "product_type.barcode," +
                "product_type.barcode2," +
                "product_type.instance," +
                "location_position.quantity," +
                "location_position.location_document_id," +
                "location_position.product_quantity_id," +
                "location_position.percent_complete " +
                "FROM location_position " +
                "LEFT JOIN product_type ON product_type.id = location_position.product_type_id " ;

        private String queryInstances = "SELECT " +
                "location_position_instance.location_position_id," +
                "location_position_instance.product_instance_id," +
                "product_instance.code," +
                "location_position_instance.quantity " +
                "FROM location_position_instance " +
                "LEFT JOIN product_instance ON product_instance.id = location_position_instance.product_instance_id ";
        //endregion

        @Override
        public List<ReturnDBSaveDomain> deleteByID(Integer locationDocID) {
            // Only this single-ID overload turns a null or unknown ID into NotFoundException. The
            // list overload below goes straight to the permission check and the delete.
            if(this.verifyParameter(locationDocID) == false) throw new NotFoundException("Nie znaleziono zasobu o location_document.ID: "+locationDocID);
            List<Integer> recordID = new ArrayList<>();
            recordID.add(locationDocID);
            List<ReturnDBSaveDomain> returnDelete = this.deleteByID(recordID);
            return  returnDelete;
        }

        @Override
        public List<ReturnDBSaveDomain> deleteByID(List<Integer> locationDocID) {
            List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<>();
            String locationDocIDs = dataBaseUtils.ListIntToStringDB(locationDocID);

            // Action IDs are looked up in one query for the whole list. Documents that don't exist
            // add no action ID, and this overload never checks that each ID exists.
            List<IntDomain> actionIDs = dataBaseUtils.getIntDomain("SELECT action_id as intval from location_document where id IN ("+locationDocIDs+")");
            List<Integer> listActionID = new ArrayList<>();
            for(int i=0; i<actionIDs.size(); i++){
                listActionID.add(actionIDs.get(i).getIntVal());
            }
            // The permission check covers the action_id of every requested document before
            // anything is deleted. If it fails, a ForbiddenException is thrown and no document in
            // the list is removed.
            ACLDomain.SetLoadDefault("action");
            Boolean aclBoolean =  ACLDomain.CheckDelete(listActionID);
            if(aclBoolean.equals(false)) throw new ForbiddenException("Nie masz uprawnień do usuwania zlecenia magazynowego");

            for (int i=0; i<locationDocID.size(); i++){
                // For each document, one "LocationDocPositionDetail" entry is added per position,
                // followed by one "LocationDocDetail" entry for the document. A document with no
                // positions contributes only its own entry.
                List<IntDomain> locationDocPositionID = dataBaseUtils.getIntDomain("SELECT id as intval from location_position where location_document_id="+locationDocID.get(i));
                if(!locationDocPositionID.isEmpty()){
                    for(int j=0; j<locationDocPositionID.size();j++){
                        ReturnDBSaveDomain locationDocPositionDelete = new ReturnDBSaveDomain();
                        locationDocPositionDelete.object ="LocationDocPositionDetail";
                        locationDocPositionDelete.recordIDDelete = locationDocPositionID.get(j).getIntVal();
                        returnDBDelete.add(locationDocPositionDelete);
                    }
                }

                // Position IDs are read before location_doc_del runs, because once the document is
                // gone they can no longer be found by location_document_id. The delete is issued
                // as a SELECT because location_doc_del is a database function.
                String deleteLocationDoc = "SELECT * from location_doc_del("+locationDocID.get(i)+")";
                jdbcTemplate.execute(deleteLocationDoc);

                ReturnDBSaveDomain locationDocDelete = new ReturnDBSaveDomain();
                locationDocDelete.object = "LocationDocDetail";
                locationDocDelete.recordIDDelete = locationDocID.get(i);
                returnDBDelete.add(locationDocDelete);
            }
            return returnDBDelete;
        }

        //region [ SELECT PREPARE MAIN ]
        private void LoadLocationDoc(List<LocationDocDetailDomain> locationDocDetailList){
            List<Integer> locationDocListID = new ArrayList<>();
            for(int i=0; i<locationDocDetailList.size(); i++){
                locationDocListID.add(locationDocDetailList.get(i).getLocationDocID());
            }

            ArrayList<AssociatedDocDomainLocal> associatedDocList = new ArrayList<>();
            associatedDocList.addAll(this.getDocs(locationDocListID));

            List<LocationPositionDomainLocal> positionList = new ArrayList<>();
            positionList.addAll(this.getPositions(locationDocListID));

            List<LocationPackageSuggestionDomainLocal> packageSuggestionList = new ArrayList<>();
            packageSuggestionList.addAll(this.getPackageSuggestions(locationDocListID));

            List<Integer> positonInstanceListID = new ArrayList<>();
            List<Integer> positionListID = new ArrayList<>();
            for(int i=0; i<positionList.size(); i++){
                // Instance rows are requested only for positions whose product type is flagged as
                // instance. Positions without that flag get an empty instance list.
                if(positionList.get(i).getIsInstance() == true){
                    positonInstanceListID.add(positionList.get(i).getLocationPositionID());
                }
                positionListID.add(positionList.get(i).getLocationPositionID());
            }
            List<LocationPositionInstanceDomainLocal> instanceList = new ArrayList<>();
            instanceList.addAll(this.getInstances(positonInstanceListID));

            List<LocationPositionSuggestionDomainLocal> suggestionList = new ArrayList<>();
            // Suggestions and places are requested for all positions, whatever their instance
            // flag.
            suggestionList.addAll(this.getSuggestions(positionListID));

            List<LocationPlaceDomainLocal> placeList = new ArrayList<>();
            placeList.addAll(this.getLocationPlace(positionListID));

            for(int i=0; i<locationDocDetailList.size(); i++){
                ArrayList<AssociatedDocDomainLocal> associatedDocList2 = new ArrayList<>();
                List<LocationPositionDomainLocal> positionList2 = new ArrayList<>();
                List<LocationPackageSuggestionDomainLocal> packageSuggestionFrom = new ArrayList<>();
                List<LocationPackageSuggestionDomainLocal> packageSuggestionTo = new ArrayList<>();
                List<LocationPackageSuggestionDomainLocal> packageSuggestionOut = new ArrayList<>();
                List<LocationPackageSuggestionDomainLocal> packageSuggestionIn = new ArrayList<>();

                for(int j=0; j<associatedDocList.size(); j++){
                    if(associatedDocList.get(j).getLocationDocID().equals(locationDocDetailList.get(i).getLocationDocID())){
                        associatedDocList2.add(associatedDocList.get(j));
                    }
                }
                locationDocDetailList.get(i).setAssociatedDoc(associatedDocList2);

                for(int j=0; j<packageSuggestionList.size(); j++){
                    if(packageSuggestionList.get(j).getLocationDocID().equals(locationDocDetailList.get(i).getLocationDocID())){
                        // The suggestion buckets depend on external and direction. External 0 with
                        // direction -1 goes to From, and with direction 1 to To. External -1 with
                        // direction -1 goes to Out, and with direction 1 to In. Any other external
                        // or direction value is dropped.
                        if(packageSuggestionList.get(j).getExternal().equals(0)){
                            if(packageSuggestionList.get(j).getDirection().equals(-1)){
                                packageSuggestionFrom.add(packageSuggestionList.get(j));
                            }else if(packageSuggestionList.get(j).getDirection().equals(1)){
                                packageSuggestionTo.add(packageSuggestionList.get(j));
                            }
                        }else if(packageSuggestionList.get(j).getExternal().equals(-1)){
                            if(packageSuggestionList.get(j).getDirection().equals(-1)){
                                packageSuggestionOut.add(packageSuggestionList.get(j));
                            }else if(packageSuggestionList.get(j).getDirection().equals(1)){
                                packageSuggestionIn.add(packageSuggestionList.get(j));
                            }
                        }
                    }
                }
                locationDocDetailList.get(i).setSuggestionPackageFrom(packageSuggestionFrom);
                locationDocDetailList.get(i).setSuggestionPackageTo(packageSuggestionTo);
                locationDocDetailList.get(i).setSuggestionPackageOut(packageSuggestionOut);
                locationDocDetailList.get(i).setSuggestionPackageIn(packageSuggestionIn);

                // Every position gets its instances, suggestions and places on each pass over the
                // documents, not only the positions of the current document. The setters replace
                // the lists with the same content each time, so the final state matches a single
                // pass.
                for(int j=0; j<positionList.size(); j++){
                    List<LocationPositionInstanceDomainLocal> instanceList2 = new ArrayList<>();
                    for(int k=0; k<instanceList.size(); k++){
                        if(instanceList.get(k).getLocationPositionID().equals(positionList.get(j).getLocationPositionID())){
                            instanceList2.add(instanceList.get(k));
                        }
                    }
                    positionList.get(j).setInstance(instanceList2);

                    List<LocationPositionSuggestionDomainLocal> suggestionFrom = new ArrayList<>();
                    List<LocationPositionSuggestionDomainLocal> suggestionTo = new ArrayList<>();
                    List<LocationPositionSuggestionDomainLocal> suggestionOut = new ArrayList<>();
                    List<LocationPositionSuggestionDomainLocal> suggestionIn = new ArrayList<>();
                    for(int k=0; k<suggestionList.size(); k++){
                        if(suggestionList.get(k).getLocationPositionID().equals(positionList.get(j).getLocationPositionID())){
                            // This uses the same external/direction mapping as the package
                            // suggestions, only with the checks in the opposite order: -1/-1 is
                            // Out, -1/1 is In, 0/-1 is From, 0/1 is To.
                            if(suggestionList.get(k).getExternal().equals(-1)){
                                if(suggestionList.get(k).getDirection().equals(-1)){
                                    suggestionOut.add(suggestionList.get(k));
                                }else if (suggestionList.get(k).getDirection().equals(1)){
                                    suggestionIn.add(suggestionList.get(k));
                                }
                            }else if(suggestionList.get(k).getExternal().equals(0)){
                                if(suggestionList.get(k).getDirection().equals(-1)){
                                    suggestionFrom.add(suggestionList.get(k));
                                }else if (suggestionList.get(k).getDirection().equals(1)){
                                    suggestionTo.add(suggestionList.get(k));
                                }
                            }
                        }
                    }

                    List<LocationPlaceDomainLocal> placeFrom  = new ArrayList<>();
                    List<LocationPlaceDomainLocal> placeTo  = new ArrayList<>();
                    List<LocationPlaceDomainLocal> placeOut  = new ArrayList<>();
                    List<LocationPlaceDomainLocal> placeIn  = new ArrayList<>();
                    for (int k=0; k<placeList.size(); k++){
                        if(placeList.get(k).getLocationPositionID().equals(positionList.get(j).getLocationPositionID())){
                            // Places follow the same mapping: 0/-1 is From, 0/1 is To, -1/-1 is
                            // Out, -1/1 is In. Other combinations are ignored.
                            if(placeList.get(k).getExternal().equals(0)){
                                if(placeList.get(k).getDirection().equals(-1)){
                                    placeFrom.add(placeList.get(k));
                                }else if(placeList.get(k).getDirection().equals(1)) {
                                    placeTo.add(placeList.get(k));
                                }
                            }else if(placeList.get(k).getExternal().equals(-1)){
                                if(placeList.get(k).getDirection().equals(-1)){
                                    placeOut.add(placeList.get(k));
                                }else if(placeList.get(k).getDirection().equals(1)){
                                    placeIn.add(placeList.get(k));
                                }
                            }
                        }
                    }
                    positionList.get(j).setPlaceFrom(placeFrom);
                    positionList.get(j).setPlaceTo(placeTo);
                    positionList.get(j).setPlaceOut(placeOut);
                    positionList.get(j).setPlaceIn(placeIn);
                    positionList.get(j).setSuggestionFrom(suggestionFrom);
                    positionList.get(j).setSuggestionTo(suggestionTo);
                    positionList.get(j).setSuggestionOut(suggestionOut);
                    positionList.get(j).setSuggestionIn(suggestionIn);

                    // A position is attached only to the document whose ID matches its
                    // location_document_id. For example, a position with document 7 ends up only
                    // under document 7.
                    if(positionList.get(j).getLocationDocID().equals(locationDocDetailList.get(i).getLocationDocID())){
                        positionList2.add(positionList.get(j));
                    }
                }
                locationDocDetailList.get(i).setPosition(positionList2);
            }
        }
        //endregion

        //region [ GET POSITION ]
        private List<LocationPositionDomainLocal> getPositions(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = queryPositions;
            // WHERE is appended directly, so queryPositions must keep its trailing space.
            query = query + "WHERE location_position.location_document_id IN("+selectID+")";

            List<LocationPositionDomainLocal> locationDocPositionList   = jdbcTemplate.query(query, new LocationDocPositionRowMapper());
            return locationDocPositionList;
        }

        private List<LocationPositionInstanceDomainLocal> getInstances(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = queryInstances;
            // This relies on the trailing space at the end of queryInstances.
            query = query + "WHERE location_position_instance.location_position_id IN("+selectID+")";

            List<LocationPositionInstanceDomainLocal> locationDocPositionInstanceList = jdbcTemplate.query(query, new LocationDocPositionInstanceRowMapper());
            return locationDocPositionInstanceList;
        }

        private List<LocationPositionSuggestionDomainLocal> getSuggestions(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = querySuggestions;
            query = query + "WHERE location_position_suggestion.location_position_id IN("+selectID+")";

            List<LocationPositionSuggestionDomainLocal> locationDocPositionSueggestionList = jdbcTemplate.query(query, new LocationDocPositionSuggestionRowMapper());
            return locationDocPositionSueggestionList;
        }

        private List<LocationPlaceDomainLocal> getLocationPlace(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = queryLocationPlace;
            query = query + "WHERE location_quantity_position.location_position_id IN("+selectID+") ";

            List<LocationPlaceDomainLocal> locationDocPlaceList = jdbcTemplate.query(query, new LocationDocPositionPlaceRowMapper());
            return locationDocPlaceList;
        }
        //endregion

        //region [ GET DOCS ]
        private List<AssociatedDocDomainLocal> getDocs(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = queryDocs;
            // The leading space separates WHERE from the end of queryDocs.
            query = query + " WHERE location_document.id IN ("+selectID+" )";
            List<AssociatedDocDomainLocal> orderSaleAssociatedDocList = jdbcTemplate.query(query,new AssociatedDocDomainLocalRowMapper());
            return orderSaleAssociatedDocList;
        }

        private class AssociatedDocDomainLocalRowMapper implements org.springframework.jdbc.core.RowMapper<AssociatedDocDomainLocal> {
            @Override
            public AssociatedDocDomainLocal mapRow(java.sql.ResultSet rs, int rowNumber) throws java.sql.SQLException {
                AssociatedDocDomainLocal associatedDocDomain = new AssociatedDocDomainLocal();

                associatedDocDomain.setActionID(rs.getInt("actionID"));
                associatedDocDomain.setActionTypeID(rs.getInt("actionTypeID"));
                associatedDocDomain.setActionTypeName(rs.getString("actionTypeName"));
                associatedDocDomain.setActionTypeStatus(rs.getInt("actionTypeStatus"));
                associatedDocDomain.setLocationDocID(rs.getInt("location_document_id"));
                associatedDocDomain.setDocNr(rs.getString("doc_nr"));
                return associatedDocDomain;
            }
        }
        //endregion

        //region [ PACKAGE ]
        private List<LocationPackageSuggestionDomainLocal> getPackageSuggestions(List<Integer> recordID){
            String selectID = dataBaseUtils.ListIntToStringDB(recordID);
            String query = queryPackageSuggestions;
            // The filter starts with AND, so queryPackageSuggestions must already end in a WHERE
            // condition followed by a space.
            query = query + "AND location_package_suggestion.location_document_id IN("+selectID+")";

            List<LocationPackageSuggestionDomainLocal> locationDocPackageSueggestionList = jdbcTemplate.query(query, new LocationDocPackageSuggestionRowMapper());
            return locationDocPackageSueggestionList;
        }
        //endregion




        //region [ ROW MAPPER ]
        private class LocationDocPositionInstanceRowMapper implements org.springframework.jdbc.core.RowMapper<LocationPositionInstanceDomainLocal>{
            @Override
            public LocationPositionInstanceDomainLocal mapRow(java.sql.ResultSet rs, int rowNumber) throws SQLException {
                LocationPositionInstanceDomainLocal locationDocPositionInstance = new LocationPositionInstanceDomainLocal();
                locationDocPositionInstance.setLocationPositionID(rs.getInt("location_position_id"));
                locationDocPositionInstance.setProductInstanceID(rs.getInt("product_instance_id"));
                locationDocPositionInstance.setSerialNr(rs.getString("code"));
                locationDocPositionInstance.setQuantity(rs.getBigDecimal("quantity"));

                // optional columns, present only in some queries
                try{
                    locationDocPositionInstance.setProductTypeID(rs.getInt("product_type_id"));
                    // When the query also returns serial_nr, it overwrites the value read from
                    // code. If product_type_id exists but serial_nr does not, the product type is
                    // set and serialNr keeps code. If neither column exists, both are silently
                    // skipped.
                    locationDocPositionInstance.setSerialNr(rs.getString("serial_nr"));
                }catch (Exception e) {}
                return locationDocPositionInstance;
            }
        }
        //endregion

        //region [ METHOD ]
        private Boolean verifyParameter(Integer locationDocID){
            // The method returns false for null or when no row with this exact ID comes back, and
            // returns true as soon as a matching row is found.
            Boolean bool = false;

            if(locationDocID== null){
                bool = false;
            }else{
                String queryOrderSaleID = "select id as intval from location_document where id=?";
                List<IntDomain> locationDocIDIDList = new ArrayList<>();
                // The ID is bound as a parameter here instead of being concatenated into the SQL.
                locationDocIDIDList = dataBaseUtils.getIntDomain(queryOrderSaleID, new Object[]{locationDocID});

                if(!locationDocIDIDList.isEmpty()){
                    for(int i=0; i<locationDocIDIDList.size(); i++){
                        if(locationDocID.equals(locationDocIDIDList.get(i).getIntVal())){
                            bool = true;
                            return bool;
                        }
                    }
                }

            }
            return bool;
        }

        /**
         * This is a plain holder for two Integer values, with no behaviour beyond its getters and
         * setters.
         */
        private class Pair {
            private Integer integer;
            private Integer integer2;

            public Integer getInteger() {
                return integer;
            }

            public void setInteger(Integer integer) {
                this.integer = integer;
            }

            public Integer getInteger2() {
                return integer2;
            }

            public void setInteger2(Integer integer2) {
                this.integer2 = integer2;
            }
        }
        //endregion

        private class PostgreSQLTextArray implements java.sql.Array
        {
            private static final String NULL = "NULL";
            private final String[] stringArray;
            private final String stringValue;

            public PostgreSQLTextArray(String[] stringArray)
            {
                this.stringArray = stringArray;
                this.stringValue = stringArrayToPostgreSQLTextArray(this.stringArray);
            }

            @Override
            public String toString()
            {
                return stringValue;
            }

            /**
             * This builds a text array literal in the form {a,"b c",NULL}. A null array becomes
             * NULL and an empty array becomes {}.
             */
            public String stringArrayToPostgreSQLTextArray(String[] stringArray)
            {
                if (stringArray == null) return NULL;
                int arrayLength;
                if ((arrayLength = stringArray.length) == 0) return "{}";
                // The size is precomputed so the StringBuilder is allocated once. For example,
                // ["a","b c"] needs 2 for the braces, 1 for the comma, 1 for a, and 3+2 for the
                // quoted b c, which is 9.
                int neededBufferLentgh = 2; // for surrounding {}
                boolean[] shouldQuoteArray = new boolean[stringArray.length];
                for (int si = 0; si < arrayLength; ++si)
                {
                    if (si > 0) neededBufferLentgh += 1; // for comma
                    String s = stringArray[si];
                    if (s == null)
                    {
                        neededBufferLentgh += 4; // for NULL
                    }
                    else
                    {
                        boolean shouldQuote;
                        int l = s.length();
                        neededBufferLentgh += l;
                        // An empty string or the word NULL in any case is quoted, so it is not
                        // read back as a null element. For example, "null" is written as "null" in
                        // quotes.
                        if (l == 0 || s.equalsIgnoreCase(NULL))
                        {
                            shouldQuote = true;
                        }
                        else
                        {
                            shouldQuote = false;
                            for (int i = 0; i < l; ++i)
                            {
                                char ch = s.charAt(i);
                                switch (ch)
                                {
                                    case '{':
                                    case '}':
                                    case ',':
                                    case '\'':
                                        shouldQuote = true;
                                        break;
                                    // A backslash forces quoting and gets one extra character for
                                    // its escape.
                                    case '\\':
                                        shouldQuote = true;
                                        neededBufferLentgh += 1; // for backslash
                                        break;
                                    default:
                                        // Whitespace forces quoting so that leading or trailing
                                        // spaces survive parsing.
                                        if (Character.isWhitespace(ch)) shouldQuote = true;
                                        break;
                                }
                            }
                        }
                        if (shouldQuote) neededBufferLentgh += 2; // for surrounding "
                        shouldQuoteArray[si] = shouldQuote;
                    }
                }
                StringBuilder sb = new StringBuilder(neededBufferLentgh);
                sb.append('{');
                for (int si = 0; si < arrayLength; ++si)
                {
                    String s = stringArray[si];
                    if (si > 0) sb.append(',');
                    // A null element is written as bare NULL without quotes, which distinguishes
                    // it from the quoted string "NULL".
                    if (s == null)
                    {
                        sb.append(NULL);
                    }
                    else
                    {
                        boolean shouldQuote = shouldQuoteArray[si];
                        if (shouldQuote) sb.append('"');
                        int l = s.length();
                        for (int i = 0; i < l; ++i)
                        {
                            char ch = s.charAt(i);
                            // Double quotes and backslashes inside an element are prefixed with a
                            // backslash.
                            if (ch == '"' || ch == '\\') sb.append('\\');
                            sb.append(ch);
                        }
                        if (shouldQuote) sb.append('"');
                    }
                }
                sb.append('}');
                assert (sb.length() == neededBufferLentgh);
                return sb.toString();
            }

            public Object getArray() throws SQLException
            {
                // A copy is returned so callers cannot change the array this object was built
                // from.
                return (stringArray == null) ? null : Arrays.copyOf(stringArray, stringArray.length);
            }
            public Object getArray(Map<String,Class<?>> map) throws SQLException
            {
                return getArray(); // do not support user-defined data types
            }
            public Object getArray(long index, int count) throws SQLException
            {
                // The index is used zero-based, as given, and is cast to int. index plus count
                // must stay within the array or copyOfRange throws.
                return (stringArray == null) ? null : Arrays.copyOfRange(stringArray, (int) index, (int) index + count);
            }
            public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException
            {
                return getArray(index, count); // do not support user-defined data types
            }
            public int getBaseType() throws SQLException
            {
                return Types.VARCHAR;
            }
            public String getBaseTypeName() throws SQLException
            {
                return "text";
            }
            /**
             * Result-set views of the array are not supported, so every overload throws.
             */
            public ResultSet getResultSet() throws SQLException
            {
                throw new UnsupportedOperationException();
            }
            public ResultSet getResultSet(Map<String,Class<?>> map) throws SQLException
            {
                throw new UnsupportedOperationException();
            }
            public ResultSet getResultSet(long index, int count) throws SQLException
            {
                throw new UnsupportedOperationException();
            }
            public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException
            {
                throw new UnsupportedOperationException();
            }
            public void free() throws SQLException { }
        }
    }
