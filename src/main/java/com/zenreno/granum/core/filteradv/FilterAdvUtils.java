/*
 * Converts advanced filter definitions between their text form and FilterAdvPart objects, and maps
 * operator codes to operator names. A request value may hold several parts joined by "#!#".
 * filterAdvPartSplit first cuts them apart with splitMulti, then splits each part on "~" into
 * internal name, attribute name, operator name and two values; filterAdvPartToStr joins parts back
 * into that layout. partJSONToStr pulls raw part strings out of a JSON array, and the static
 * operator map is also read by FilterUseDB to turn stored codes into names.
 */
package com.zenreno.granum.core.filteradv;

import com.zenreno.granum.core.ErrorUtils;
import com.zenreno.granum.core.exception.InternalServerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Pomoc do filtrów zaawansowanych: operatory, rozdzielanie i składanie partów filtru.
 */
public class FilterAdvUtils {

    private static final Log log = LogFactory.getLog( "FilterAdvUtils" );


    /**
     * Wszystkie operatory: STATIC
     */
    private static HashMap<String, Integer> operatorKinds;


    /**
     * Zwraca listę wszystkich operatorów  STATIC
     *
     * @return mapa nazwa operatora -> kod operatora
     */
    public static HashMap<String, Integer> getOperatorKinds() {

        // Keys are operator names and values their codes; codes 8 and 9 have no entry. Every
        // caller gets the same map object, so a change made through the returned map is seen by
        // all later callers.
        if ( operatorKinds == null ) {
            operatorKinds = new HashMap<String, Integer>();
            operatorKinds.put( "fokUnknown", 0 );
            operatorKinds.put( "fokEqual", 1 );
            operatorKinds.put( "fokNotEqual", 2 );
            operatorKinds.put( "fokGreater", 3 );
            operatorKinds.put( "fokLess", 4 );
            operatorKinds.put( "fokContains", 5 );
            operatorKinds.put( "fokNotContains", 6 );
            operatorKinds.put( "fokBetween", 7 );
            operatorKinds.put( "fokEqualOneItems", 10 );
            operatorKinds.put( "fokEqualNoneItems", 11 );
            operatorKinds.put( "fokBegin", 12 );
            operatorKinds.put( "fokNotBegin", 13 );
            operatorKinds.put( "fokEnd", 14 );
            operatorKinds.put( "fokNotEnd", 15 );
            operatorKinds.put( "fokGreaterEqual", 16 );
            operatorKinds.put( "fokLessEqual", 17 );
            operatorKinds.put( "fokContainsAnyItems", 18 );
            operatorKinds.put( "fokContainsNoneItems", 19 );
            operatorKinds.put( "fokContainsAllItems", 20 );
            operatorKinds.put( "fokContainsAnyItemsBegin", 21 );
            operatorKinds.put( "fokContainsNoneItemsBegin", 22 );
            operatorKinds.put( "fokContainsAnyItemsEnd", 23 );
            operatorKinds.put( "fokContainsNoneItemsEnd", 24 );
        }
        return operatorKinds;
    }

    /**
     * @param operatorKindsCode kod operatora
     * @return nazwa operatora (np. fokGreaterEqual) lub null, gdy kodu nie ma na liście
     */
    public static String getOperatorKindsName( Integer operatorKindsCode ) {

        // Linear search that compares codes with equals. A null code, or one with no entry such as
        // 8, yields null. Each code appears once, so 16 gives "fokGreaterEqual".
        for ( String key: getOperatorKinds().keySet() ) {
            if ( getOperatorKinds().get( key ).equals( operatorKindsCode ) ) {
                return key;
            }
        }
        return null;
    }


    /**
     * @param filterAdv - definicja filtru w postaci np:
     *                  ["j~jakis numer~fokBetween~3~4 ","kon~Kontrahent~fokEqualOneItems~2~","kod~Kod~fokGreater~f~ "]
     * @return Tablica obiektów FilterAdvPart . Szczegóły w tej klasie
     */
    public static List<FilterAdvPart> filterAdvPartSplit( List<String> filterAdv ) {


        List<String> fa = new ArrayList<String>();

        // split multi variable:
        fa = splitMulti( filterAdv );


        //split part
        List<FilterAdvPart> r = new ArrayList<FilterAdvPart>();

        if ( fa != null ) {
            for ( String s: fa ) {
                // String.split drops trailing empty pieces, and copyOf pads to five slots with
                // null or drops pieces past the fifth. For example,
                // "kon~Kontrahent~fokEqualOneItems~2~" splits into four pieces, so slot 4 becomes
                // null and then "". Only the two values get the "" default; a part with fewer than
                // three pieces keeps null for its name or operator.
                String sa[] = s.split( "~" );
                sa = Arrays.copyOf( sa, 5 );
                if ( sa[ 3 ] == null ) {
                    sa[ 3 ] = "";
                }
                if ( sa[ 4 ] == null ) {
                    sa[ 4 ] = "";
                }
                r.add( new FilterAdvPart( sa[ 0 ], sa[ 1 ], sa[ 2 ], sa[ 3 ], sa[ 4 ] ) );
            }
        }


        return r;
    }


    /**
     * Zwraca listę filterAdv na podstawie obiektu List<FilterAdvPart>
     *
     * @param filterAdvPartList - obiekt List<FilterAdvPart>
     * @return - List<String>
     */
    public static List<String> filterAdvPartToStr( List<FilterAdvPart> filterAdvPartList ) {

        List<String> filterPartStr = new ArrayList<String>();

        // Joins the five getters with "~" in the order filterAdvPartSplit reads them, so an empty
        // value2 leaves a trailing "~". The list must not be null.
        for ( int i = 0; i < filterAdvPartList.size(); i++ ) {
            filterPartStr.add( filterAdvPartList.get( i ).getPartInternalName() + "~" +
                               filterAdvPartList.get( i ).getAttributeName() + "~" +
                               filterAdvPartList.get( i ).getOperatorKindName() + "~" +
                               filterAdvPartList.get( i ).getValue1() + "~" +
                               filterAdvPartList.get( i ).getValue2() );
        }
        return filterPartStr;
    }

    // from JSON to String array: zwraca List<String> z wartości pól "value"
    public static List<String> partJSONToStr( String partJSON ) {

        List<String> partStr = new ArrayList<String>();

        JSONParser parser = new JSONParser();

        try {
            // Expects a JSON array of objects and skips any object without a "value" key; for
            // example, [{"value":"a~b~fokEqual~1~"},{"x":1}] gives ["a~b~fokEqual~1~"]. Only a
            // ParseException becomes an InternalServerException, after its stack trace is logged.
            Object obj = parser.parse( partJSON );

            JSONArray jsonArray = ( JSONArray ) obj;
            Iterator iterator = jsonArray.iterator();
            while ( iterator.hasNext() ) {
                JSONObject innerObj = ( JSONObject ) iterator.next();
                if ( innerObj.containsKey( "value" ) ) {
                    partStr.add( innerObj.get( "value" ).toString() );
                }
            }
            return partStr;

        } catch ( ParseException e ) {
            log.error( ErrorUtils.StackTraceToString( e ) );
            throw new InternalServerException( "Niepoprawna wartość parametru FilterAdvJSON" );
        }

    }


    /**
     * @param filterAdv - Lista z filterAdv (dane z kolejnych itemów żądania)
     * @return lista partów rozdzielonych separatorem "#!#"
     */
    private static List<String> splitMulti( List<String> filterAdv ) {

        List<String> r = new ArrayList<String>();

        if ( filterAdv != null ) {
            for ( String s: filterAdv ) {
                // A null list yields an empty result. For example,
                // "a~b~fokLess~2~#!#c~d~fokEnd~x~" becomes two parts, and an empty string becomes
                // one empty part.
                String[] sa = s.split( "#!#" );
                for ( int i = 0; i < sa.length; i++ ) {
                    r.add( sa[ i ] );
                }
            }
        }

        return r;
    }


}
