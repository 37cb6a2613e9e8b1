/*
 * Loads a map by its internal name and builds, for each matching map row, a tree of groups holding
 * points, lines with their own points, and messages. Maps of type 0 go through
 * StaticMapsProcessor, which reads fixed SQL functions filtered by group id. Any other type goes
 * through DynamicMapsProcessor, which looks up the map's database function names and calls each
 * one with the map name, the function row id, the current worker id and the request parameters
 * joined into one string. Points lacking a coordinate are geocoded through one shared
 * GeocodingService under a lock. Points that cannot be resolved are dropped, and their label and
 * address become a message on the group. Callers enter through getByNameParams or
 * getByNameAndParams.
 */
package com.zenreno.granum.object.maps.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.domain.StringDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvService;
import com.zenreno.granum.object.maps.OutputExitCodeMaps;
import com.zenreno.granum.object.maps.geocoding.GeocodingService;
import com.zenreno.granum.object.maps.geocoding.MapsAdressDomain;
import com.zenreno.granum.object.maps.geocoding.NominatimService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.util.MultiValueMap;

/**
 * Registered as a Spring repository. Its two processors are inner classes, so their queries reach
 * jdbcTemplate and currentWorker of this instance at call time.
 */
@Repository
public class MapsDetailDB implements IObjectDataBase<MapsDetailDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	/**
	 * Used only by verifyParameter to read the list of known map names.
	 */
	@Autowired
	private DataBaseUtils dataBaseUtils;
	@Autowired
	ACLDomain ACLDomain;
	@Autowired
	FilterAdvService filterAdvService;
	/**
	 * Built in the constructor, before Spring injects fields. That works because the processors
	 * read the injected fields through the enclosing instance only when their methods run.
	 */
	StaticMapsProcessor staticMapsProcessor;
	DynamicMapsProcessor dynamicMapsProcessor;

	/**
	 * One geocoder for the whole repository, which holds the result of its last search between
	 * searchAdress and the getters. coordComplete locks on it so that a search and the reads of
	 * its latitude and longitude stay together when requests run at once.
	 */
	GeocodingService geocoding = new NominatimService();

	/**
	 * Supplies the worker id passed as the third argument to every dynamic map function.
	 */
	@Autowired
	private CurrentWorkerService currentWorker;

	public MapsDetailDB() {
		this.staticMapsProcessor = new StaticMapsProcessor();
		this.dynamicMapsProcessor = new DynamicMapsProcessor();
	}

	@Override
	public List<ReturnDBSaveDomain> save(MapsDetailDomain domain) {
		return null;
	}

	/**
	 * WHERE TRUE lets callers append conditions that all begin with AND, as getByNameAndParams
	 * does.
	 */
	String queryTemplateMapsDetail = "SELECT id AS mapsID, internal_name, maps_type FROM maps WHERE TRUE";

	/**
	 * Takes a single map id as its one parameter despite the IN. The static path uses it to list a
	 * map's groups with their name and enabled flag.
	 */
	String queryTemplateMapsGroup = "SELECT id AS mapsStaticGroupID, name AS mapsGroupName, enabled "
			+ "FROM maps_static_group WHERE maps_id in (?)";

	/**
	 * Returns true only when name is non-null and exactly equals one internal_name in table maps.
	 * Every name is loaded and compared in memory.
	 */
	@SuppressWarnings("null")
	private Boolean verifyParameter(String name) {
		Boolean bool = false;
		if (name != null) {
			String queryName = "SELECT internal_name AS strVal from maps";
			List<StringDomain> nameList = new ArrayList<>();
			nameList = dataBaseUtils.getStringDomain(queryName);
			if (!nameList.isEmpty() && nameList.stream().anyMatch(d -> name.equals(d.getStrVal()))) {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * Checks that the name exists before loading, so an unknown or null name ends in
	 * NotFoundException instead of an empty list. No URL parameters are passed, so dynamic
	 * functions receive an empty parameter string.
	 */
	public List<MapsDetailDomain> getByNameParams(String mapsInternalName) {
		if (!(verifyParameter(mapsInternalName))) {
			throw new NotFoundException("Nie znaleziono zasobu o maps.internal_name: " + mapsInternalName);
		}
		return getByNameAndParams(mapsInternalName, null);
	}

	/**
	 * Returns one entry per maps row whose internal_name equals the given name, each with its
	 * groups filled in. Unlike getByNameParams it does not check the name first, so an unknown
	 * name yields an empty list.
	 */
	public List<MapsDetailDomain> getByNameAndParams(String mapsInternalName,
			MultiValueMap<String, String> paramsURL) {
		String theKey;
		String theValue;
		String queryParams = new String();

		// Only the first value of each key is kept, and every pair ends with an ampersand. With
		// key a (values 1 and 2) followed by key b (value 3), the string becomes "a=1&b=3&". The
		// text goes unchanged as one argument to the dynamic functions; the static path ignores
		// it.
		if (paramsURL != null) {
			Iterator<String> it = paramsURL.keySet().iterator();
			while (it.hasNext()) {
				theKey = it.next();
				theValue = paramsURL.getFirst(theKey);
				queryParams += theKey + "=" + theValue + "&";
			}
		}
		// BeanPropertyRowMapper fills mapsID, internalName and mapsType by matching the aliased
		// and underscored column names to bean properties.
		String queryMapsDetail = queryTemplateMapsDetail + " AND internal_name IN ( ? )";

		List<MapsDetailDomain> list = jdbcTemplate.query(queryMapsDetail, new Object[] { mapsInternalName },
				new BeanPropertyRowMapper<MapsDetailDomain>(MapsDetailDomain.class));
		ArrayList<MapsDetailDomain> mapsDetailDomainArrayList = new ArrayList<>();
		mapsDetailDomainArrayList.addAll(list);

		for (MapsDetailDomain it1 : mapsDetailDomainArrayList) {
			// Type 0 selects the static path, where points and lines come from fixed functions
			// filtered by group id. Every other value selects the dynamic path, which builds
			// groups from the map's configured database functions.
			if (it1.getMapsType() == 0) {
				// The static processor returns a List, so it is cast to ArrayList here, matching
				// the type the dynamic processor returns.
				it1.setGroup((ArrayList<MapsGroupDomainLocal>) staticMapsProcessor.getMapsGroupDomainLocalList(it1.getMapsID(),
						it1.getInternalName()));
			} else {
				it1.setGroup(dynamicMapsProcessor.getMapsGroupDomainLocalList(it1.getMapsID(),
						it1.getInternalName(), queryParams));
			}
		}
		return mapsDetailDomainArrayList;
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<MapsDetailDomain> domain) {
		return null;
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<MapsDetailDomain> domain) {
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		return null;
	}

	@Override
	public List<MapsDetailDomain> getByID(Integer recordID) {
		return null;
	}

	@Override
	public List<MapsDetailDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {
		return null;
	}

	@Override
	public List<MapsDetailDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		return null;
	}

	@Override
	public List<String> getOrderByFieldKey() {
		return null;
	}

	/**
	 * Fills in missing coordinates for one point by geocoding its address. It returns null when
	 * the point already has both coordinates or the search succeeds. Otherwise it returns the
	 * label and the address's toString joined by ", ", for example "Depot, " followed by the
	 * address text. Callers drop every point for which a text is returned and collect the text.
	 */
	private String coordComplete(MapsGroupPointDomainLocal point) {
		String messageForBadAdress = null;
		if (point.getLatitude() == null || point.getLongitude() == null) {
			// The search and both getter calls must run under the same lock, because the shared
			// geocoder keeps only its latest result. Without the lock, a concurrent search could
			// replace the coordinates between the calls.
			synchronized (geocoding) {
			if (geocoding.searchAdress(point.getMapAdress())) {
				point.setLatitude(geocoding.getLatitude());
				point.setLongitude(geocoding.getLongitude());
			} else {
				String badAdress = point.getMapAdress().toString();
				messageForBadAdress = new String(point.getLabelText() + ", " + badAdress);
			}
			}
		}
		return messageForBadAdress;
	}

	/**
	 * Same steps as the overload above, applied to a point that belongs to a line.
	 */
	private String coordComplete(MapsGroupLinePointDomainLocal point) {
		String messageForBadAdress = null;
		if (point.getLatitude() == null || point.getLongitude() == null) {
			synchronized (geocoding) {
			if (geocoding.searchAdress(point.getMapAdress())) {
				point.setLatitude(geocoding.getLatitude());
				point.setLongitude(geocoding.getLongitude());
			} else {
				String badAdress = point.getMapAdress().toString();
				messageForBadAdress = new String(point.getLabelText() + ", " + badAdress);
			}
			}
		}
		return messageForBadAdress;
	}

	/**
	 * Reads a type-0 map. Groups come from maps_static_group by map id. Points, lines and messages
	 * come from the functions maps_point, maps_line and maps_message, each called with the map's
	 * internal name and filtered per group.
	 */
	class StaticMapsProcessor {
		/**
		 * One row per point of a group. A NULL popup_text becomes an empty string, and a NULL
		 * latitude or longitude sends the point to geocoding.
		 */
		private static final String queryTemplatePointStatic = "SELECT maps_static_point_id AS mapsStaticPointID, "
				+ "latitude, longitude, "
				+ "addres_town_name, addres_region_name, addres_country_name, addres_street, addres_house_number, addres_postcode, addres_post_office_name, "
				+ "label_always_show, label_text, popup_open, COALESCE(popup_text, '') AS popup_text, icon_name, icon_height, icon_width "
				+ "FROM maps_point(?) WHERE maps_static_group_id = ?";

		/**
		 * maps_line also yields line-point rows, so DISTINCT reduces them to one row per line id
		 * and colour. A line listed with two colours would appear twice.
		 */
		private static final String queryTemplateLineStatic = "SELECT DISTINCT maps_static_line_id AS mapsStaticLineID, color "
				+ "FROM maps_line(?) WHERE maps_static_group_id = ?";

		/**
		 * Reads the same maps_line function again, this time filtered by one line id, to get that
		 * line's points.
		 */
		private static final String queryTemplateLinePointStatic = "SELECT maps_static_line_point_id AS mapsStaticLinePointID, "
				+ "latitude, longitude, addres_town_name, addres_region_name, addres_country_name, addres_street, addres_house_number, addres_postcode, addres_post_office_name, "
				+ "show_marker, label_always_show, label_text, popup_open, COALESCE(popup_text, '') AS popup_text, icon_name, icon_height, icon_width "
				+ "FROM maps_line(?) WHERE maps_static_line_id = ?";

		/**
		 * Messages are matched by group name, not group id, so two groups of one map sharing a
		 * name get the same messages.
		 */
		private static final String queryMessageStatic = "SELECT message_type, body "
				+ "FROM maps_message(?) WHERE group_name = ?";

		/**
		 * Fills each group in the order lines, points, messages. Messages must be loaded last,
		 * because the unresolved-address text is either added as a new message or appended to the
		 * first existing one.
		 */
		public List<MapsGroupDomainLocal> getMapsGroupDomainLocalList(Integer mapsID, String mapsInternalName) {
			List<MapsGroupDomainLocal> mapsGroupDomainLocalList = jdbcTemplate.query(queryTemplateMapsGroup ,
					new Object[] { mapsID },	new BeanPropertyRowMapper<MapsGroupDomainLocal>(MapsGroupDomainLocal.class));
			// Created once for the whole map and never cleared. Each group's check therefore sees
			// every unresolved address collected so far, including those from earlier groups.
			StringBuffer messagesForBadAdress = new StringBuffer();
			for (MapsGroupDomainLocal it : mapsGroupDomainLocalList) {
				// Fresh lists replace whatever the row mapper left, so the addAll calls below
				// always have a target.
				it.setPoint(new ArrayList<MapsGroupPointDomainLocal>());
				it.setLine(new ArrayList<MapsGroupLineDomainLocal>());
				it.setMessage(new ArrayList<MapsGroupMessageDomainLocal>());

				it.getLine().addAll(this.getMapsGroupLineDomainLocal(mapsInternalName, it.getMapsStaticGroupID(), 
						messagesForBadAdress));
				it.getPoint().addAll(this.getMapsGroupPointDomainLocal(mapsInternalName, it.getMapsStaticGroupID(), 
						messagesForBadAdress));
				it.getMessage().addAll(this.getMapsGroupMessageDomainLocal(mapsInternalName, it.getMapsGroupName()));
				// With no messages and a buffer of "A, x<br>B, y", a new message of type
				// frame-right-bottom is added. Its body is a fixed bold heading, a line break and
				// that text. If messages exist, the text is appended to the first one after a line
				// break.
				if (messagesForBadAdress.length() > 0) {
					if (it.getMessage().isEmpty()) {
						MapsGroupMessageDomainLocal messageDomain = new MapsGroupMessageDomainLocal();
						messageDomain.setBody("<b>Nierozpoznane adresy:</b> <br>" + 
								messagesForBadAdress.toString());
						messageDomain.setMessageType("frame-right-bottom");
						it.getMessage().add(messageDomain);
					} else {
						it.getMessage().get(0).setBody(it.getMessage().get(0).getBody() + "<br>" + 
								messagesForBadAdress.toString());
					}
				}
			}
			return mapsGroupDomainLocalList;
		}

		/**
		 * Returns only the group's points that have, or gained, both coordinates. The text for
		 * each dropped point is appended to the shared buffer.
		 */
		public ArrayList<MapsGroupPointDomainLocal> getMapsGroupPointDomainLocal(String mapsInternalName, 
				Integer mapsStaticGroupId, StringBuffer messagesForBadAdress) {
			List<MapsGroupPointDomainLocal> mapsGroupPointDomainLocalList = jdbcTemplate.query(queryTemplatePointStatic, 
					new Object[] { mapsInternalName, mapsStaticGroupId }, new MapsGroupPointDomainLocalRowMapper());
			ArrayList<MapsGroupPointDomainLocal> mapsGroupPointDomainLocalArrayList = new ArrayList<MapsGroupPointDomainLocal>();
			for (MapsGroupPointDomainLocal it : mapsGroupPointDomainLocalList) {
				String mess = coordComplete(it);
				if (mess != null) {
					// The first text goes in bare and every later one gets a "<br>" prefix, so "A,
					// x" then "B, y" gives "A, x<br>B, y".
					String s = messagesForBadAdress.toString();
					if (!s.isEmpty()) {
						messagesForBadAdress.append("<br>" + mess);
					} else {
						messagesForBadAdress.append(mess);
					}
				} else {
					mapsGroupPointDomainLocalArrayList.add(it);
				}
			}
			return mapsGroupPointDomainLocalArrayList;
		}

		/**
		 * Loads each line of the group, then its points with one query per line, applying the same
		 * geocode-or-drop rule to every line point. A line whose points are all dropped is still
		 * returned, with an empty point list.
		 */
		public ArrayList<MapsGroupLineDomainLocal> getMapsGroupLineDomainLocal(String mapsInternalName, 
				Integer mapsStaticGroupId, StringBuffer messagesForBadAdress) {
			List<MapsGroupLineDomainLocal> mapsGroupLineDomainLocalList = jdbcTemplate.query(queryTemplateLineStatic, 
					new Object[] { mapsInternalName, mapsStaticGroupId }
			, new BeanPropertyRowMapper<MapsGroupLineDomainLocal>(MapsGroupLineDomainLocal.class));
			ArrayList<MapsGroupLineDomainLocal> mapsGroupLineDomainLocalArrayList = new ArrayList<MapsGroupLineDomainLocal>();
			mapsGroupLineDomainLocalArrayList.addAll(mapsGroupLineDomainLocalList);
			for (MapsGroupLineDomainLocal it : mapsGroupLineDomainLocalArrayList) {
				List<MapsGroupLinePointDomainLocal> mapsGroupLinePointDomainLocalList = jdbcTemplate.query(queryTemplateLinePointStatic, 
						new Object[] { mapsInternalName, it.getMapsStaticLineID() },
						new MapsGroupLinePointDomainLocalRowMapper());
				ArrayList<MapsGroupLinePointDomainLocal> mapsGroupLinePointDomainLocalArrayList = new ArrayList<MapsGroupLinePointDomainLocal>();
				for (MapsGroupLinePointDomainLocal it1 : mapsGroupLinePointDomainLocalList) {
					String mess = coordComplete(it1);
					if (mess != null) {
						String s = messagesForBadAdress.toString();
						if (!s.isEmpty()) {
							messagesForBadAdress.append("<br>" + mess);
						} else {
							messagesForBadAdress.append(mess);
						}
					} else {
						mapsGroupLinePointDomainLocalArrayList.add(it1);
					}
				}
				it.setPoint(mapsGroupLinePointDomainLocalArrayList);
			}
			return mapsGroupLineDomainLocalArrayList;
		}

		/**
		 * Plain lookup by map name and group name. A group without messages yields an empty list.
		 */
		public ArrayList<MapsGroupMessageDomainLocal> getMapsGroupMessageDomainLocal(String mapsInternalName,
				String mapGroupName) {
			List<MapsGroupMessageDomainLocal> list = jdbcTemplate.query(queryMessageStatic, new Object[] { mapsInternalName, mapGroupName },
					new BeanPropertyRowMapper<MapsGroupMessageDomainLocal>(MapsGroupMessageDomainLocal.class));
			ArrayList<MapsGroupMessageDomainLocal> arrayList = new ArrayList<MapsGroupMessageDomainLocal>();
			arrayList.addAll(list);
			return arrayList;
		}

	}

	/**
	 * Reads a map of any type other than 0. Table maps_dynamic names one or more database
	 * functions per map, each typed POINT, LINE or MESSAGE. Every function is called with the
	 * map's internal name, the maps_dynamic row id, the current worker id and the request
	 * parameter string.
	 */
	class DynamicMapsProcessor {

		DynamicMapsProcessor() {
		}

		private static final String queryTemplateGroupDynamic = "SELECT DISTINCT group_name AS mapsGroupName, group_enable AS enabled "
				+ "FROM /*FUNC_NAME*/(?, ?, ?, ?) " + "GROUP BY group_name, group_enable";

		/**
		 * Unlike the static version, lines are selected by group name, since dynamic groups carry
		 * no id.
		 */
		private static final String queryTemplateLineDynamic = "SELECT DISTINCT maps_static_line_id AS mapsStaticLineID, color "
				+ "FROM /*FUNC_NAME*/(?, ?, ?, ?)" + " WHERE group_name = ?";

		/**
		 * Reads the points of one line from the same function, selected by the line id that the
		 * line query returned.
		 */
		private static final String queryTemplateLinePointDynamic = "SELECT maps_static_line_point_id AS mapsStaticLinePointID, "
				+ "latitude, longitude, show_marker,"
				+ "addres_town_name, addres_region_name, addres_country_name, addres_street, addres_house_number, addres_postcode, addres_post_office_name, "
				+ "show_marker, label_always_show, label_text, popup_open, COALESCE(popup_text, '') AS popup_text, icon_name, icon_height, icon_width "
				+ "FROM /*FUNC_NAME*/(?, ?, ?, ?)" + " WHERE maps_static_line_id = ?";

		private static final String queryTemplatePointDynamic = "SELECT maps_static_point_id AS mapsStaticPointID, "
				+ "latitude, longitude, "
				+ "addres_town_name, addres_region_name, addres_country_name, addres_street, addres_house_number, addres_postcode, addres_post_office_name, "
				+ "label_always_show, label_text, popup_open, COALESCE(popup_text, '') AS popup_text, icon_name, icon_height, icon_width "
				+ "FROM /*FUNC_NAME*/(?, ?, ?, ?)" + " WHERE group_name = ?";

		private static final String queryTemplateMessageDynamic = "SELECT message_type, body "
				+ "FROM /*FUNC_NAME*/(?, ?, ?, ?) " + " WHERE group_name = ?";

		/**
		 * First collects the union of groups returned by all functions of the map. Then each
		 * function in turn is asked for its share of every group collected so far, and the result
		 * is added by the function's type.
		 */
		public ArrayList<MapsGroupDomainLocal> getMapsGroupDomainLocalList(Integer mapsID, String mapsInternalName, String queryParams) {

			// Pobieramy id funkcji z mapsID i jej nazwę
			List<DynamicMapData> dynamicMapFuncDataList = getDynamicMapData(mapsID);
			ArrayList<MapsGroupDomainLocal> mapsGroupDomainLocalList = new ArrayList<>();

			for (DynamicMapData data : dynamicMapFuncDataList) {
				// odp z nagłowkami
				String queryGroupDynamic = queryTemplateGroupDynamic.replace("/*FUNC_NAME*/", data.getFunctionName());
				// One buffer per function entry, shared across all groups processed for that entry
				// and not cleared inside it. Once it holds text, that text is attached to each
				// later group in the same pass.
				StringBuffer messagesForBadAdress = new StringBuffer();
				List<MapsGroupDomainLocal> groupListByFunction = jdbcTemplate.query(queryGroupDynamic,
						new Object[] { mapsInternalName, data.getId(), currentWorker.getWorkerID(), queryParams },
						new BeanPropertyRowMapper<MapsGroupDomainLocal>(MapsGroupDomainLocal.class));

				// Groups are merged by name. A group already returned by an earlier function is
				// kept and later copies are discarded, so its enabled flag comes from the first
				// function that listed it.
				for (MapsGroupDomainLocal newMapsGroup : groupListByFunction) {
					boolean duplicate = false;
					for (MapsGroupDomainLocal mapsGroup : mapsGroupDomainLocalList) {
						if (mapsGroup.getMapsGroupName().equals(newMapsGroup.getMapsGroupName())) {
							duplicate = true;
							break;
						}
					}

					if (!duplicate) {
						mapsGroupDomainLocalList.add(newMapsGroup);
					}
				}

				// Loops over all groups gathered so far, not only those this function returned. A
				// POINT function is therefore also asked for points of groups that only an earlier
				// function named.
				for (MapsGroupDomainLocal it : mapsGroupDomainLocalList) {
					// Dynamic groups have no static id, so it is cleared and none is returned for
					// them.
					it.setMapsStaticGroupID(null);

					// Lists are created only when missing, so a group carried over from an earlier
					// function keeps what earlier functions added.
					if (it.getPoint() == null) {
						it.setPoint(new ArrayList<MapsGroupPointDomainLocal>());
					}
					if (it.getLine() == null) {
						it.setLine(new ArrayList<MapsGroupLineDomainLocal>());
					}
					if (it.getMessage() == null) {
						it.setMessage(new ArrayList<MapsGroupMessageDomainLocal>());
					}

					// The type is compared after upper-casing, so "point" and "Point" also match.
					// Any other value, such as "AREA", stops the whole request with a
					// BadRequestException carrying error5000 for the function name.
					if (data.getFunctionType().toUpperCase().equals("POINT")) {

						ArrayList<MapsGroupPointDomainLocal> list = getMapsGroupPointDomainLocal(data.getFunctionName(), mapsInternalName,
								data.getId(), currentWorker.getWorkerID(), queryParams, it.getMapsGroupName(), messagesForBadAdress);

						if (list != null && !list.isEmpty()) {
							it.getPoint().addAll(list);
						}
					} else if (data.getFunctionType().toUpperCase().equals("LINE")) {

						ArrayList<MapsGroupLineDomainLocal> list = getMapsGroupLineDomainLocal(data.getFunctionName(), mapsInternalName,
								data.getId(), currentWorker.getWorkerID(), queryParams, it.getMapsGroupName(), messagesForBadAdress);

						if (list != null && !list.isEmpty()) {
							it.getLine().addAll(list);
						}
					} else if (data.getFunctionType().toUpperCase().equals("MESSAGE")) {

						ArrayList<MapsGroupMessageDomainLocal> list = getMapsGroupMessageDomainLocal(data.getFunctionName(), mapsInternalName,
								data.getId(), currentWorker.getWorkerID(), queryParams, it.getMapsGroupName());

						if (list != null && !list.isEmpty()) {
							it.getMessage().addAll(list);
						}
					} else {
						List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
						outputExitInfoList.add(OutputExitCodeMaps.error5000(data.getFunctionName()));
						throw new BadRequestException(outputExitInfoList);
					}
					// Same merge rule as the static path. The group gets a new frame-right-bottom
					// message with a fixed heading when it has none; otherwise the text is
					// appended to its first message after a line break.
					if (messagesForBadAdress.length() > 0) {
						if (it.getMessage().isEmpty()) {
							MapsGroupMessageDomainLocal messageDomain = new MapsGroupMessageDomainLocal();
							messageDomain.setBody("<B>Nierozpoznane adresy: </B><br>" + messagesForBadAdress.toString());
							messageDomain.setMessageType("frame-right-bottom");
							it.getMessage().add(messageDomain);
						} else {
							it.getMessage().get(0).setBody(it.getMessage().get(0).getBody() + "<br>" + messagesForBadAdress.toString());
						}
					}
				}
			}

			return mapsGroupDomainLocalList;
		}

		/**
		 * Calls the function with the four shared arguments plus the group name. Only points that
		 * have, or gained, coordinates are kept; the rest are reported through the buffer.
		 */
		public ArrayList<MapsGroupPointDomainLocal> getMapsGroupPointDomainLocal(String functionName,
				String mapsInternalName, Integer mapsDynamicID, Integer workerID,
				String queryParams, String groupName, StringBuffer messagesForBadAdress) {
			String queryPointDynamic = queryTemplatePointDynamic.replace("/*FUNC_NAME*/", functionName);

			List<MapsGroupPointDomainLocal> mapsGroupPointDomainLocalList = jdbcTemplate.query(queryPointDynamic,
					new Object[] { mapsInternalName, mapsDynamicID, workerID, queryParams, groupName },
					new MapsGroupPointDomainLocalRowMapper());

			ArrayList<MapsGroupPointDomainLocal> mapsGroupPointDomainLocalArrayList = new ArrayList<MapsGroupPointDomainLocal>();
			for (MapsGroupPointDomainLocal it : mapsGroupPointDomainLocalList) {
				String mess = coordComplete(it);
				if (mess != null) {
					String s = messagesForBadAdress.toString();
					if (!s.isEmpty()) {
						messagesForBadAdress.append("<br>" + mess);
					} else {
						messagesForBadAdress.append(mess);
					}
				} else {
					mapsGroupPointDomainLocalArrayList.add(it);
				}
			}
			return mapsGroupPointDomainLocalArrayList;
		}

		/**
		 * Builds two queries from the same function name: one for the group's lines, and one for
		 * each line's points, selected by the line id the first query returned.
		 */
		public ArrayList<MapsGroupLineDomainLocal> getMapsGroupLineDomainLocal(String functionName,
				String mapsInternalName, Integer mapsDynamicID, Integer workerID,
				String queryParams, String groupName, StringBuffer messagesForBadAdress) {

			String queryLineDynamic = queryTemplateLineDynamic.replace("/*FUNC_NAME*/", functionName);
			String queryLinePointDynamic = queryTemplateLinePointDynamic.replace("/*FUNC_NAME*/", functionName);

			List<MapsGroupLineDomainLocal> mapsGroupLineDomainLocalList = jdbcTemplate.query(queryLineDynamic,
					new Object[] { mapsInternalName, mapsDynamicID, workerID, queryParams, groupName },
					new BeanPropertyRowMapper<MapsGroupLineDomainLocal>(MapsGroupLineDomainLocal.class));

			ArrayList<MapsGroupLineDomainLocal> mapsGroupLineDomainLocalArrayList = new ArrayList<MapsGroupLineDomainLocal>();
			mapsGroupLineDomainLocalArrayList.addAll(mapsGroupLineDomainLocalList);
			for (MapsGroupLineDomainLocal it : mapsGroupLineDomainLocalArrayList) {

				// The line id is needed to fetch the line's points. A function that returns a line
				// without one fails the request with error5001.
				if (it.getMapsStaticLineID() == null) {
					List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
					outputExitInfoList.add(OutputExitCodeMaps.error5001(functionName));
					throw new BadRequestException(outputExitInfoList);
				}

				// COLECTION OF STRUCURE POINTS
				List<MapsGroupLinePointDomainLocal> mapsGroupLinePointDomainLocalList = jdbcTemplate.query(queryLinePointDynamic,
						new Object[] { mapsInternalName, mapsDynamicID, workerID, queryParams, it.getMapsStaticLineID() },
						new MapsGroupLinePointDomainLocalRowMapper());

				ArrayList<MapsGroupLinePointDomainLocal> mapsGroupLinePointDomainLocalArrayList = new ArrayList<MapsGroupLinePointDomainLocal>();
				for (MapsGroupLinePointDomainLocal it1 : mapsGroupLinePointDomainLocalList) {
					String mess = coordComplete(it1);
					if (mess != null) {
						String s = messagesForBadAdress.toString();
						if (!s.isEmpty()) {
							messagesForBadAdress.append("<br>" + mess);
						} else {
							messagesForBadAdress.append(mess);
						}
					} else {
						mapsGroupLinePointDomainLocalArrayList.add(it1);
					}
				}
				it.setPoint(mapsGroupLinePointDomainLocalArrayList);

				// The id is cleared only after its points are loaded, so it serves the lookup and
				// is then left out of the result.
				it.setMapsStaticLineID(null);
			}

			return mapsGroupLineDomainLocalArrayList;
		}

		/**
		 * Returns the messages the function yields for one group, as an ArrayList that the caller
		 * appends to the group.
		 */
		public ArrayList<MapsGroupMessageDomainLocal> getMapsGroupMessageDomainLocal(String functionName,
				String mapsInternalName, Integer mapsDynamicID, Integer workerID, String queryParams,
						String groupName) {

			String queryMessageDynamic = queryTemplateMessageDynamic.replace("/*FUNC_NAME*/", functionName);
			List<MapsGroupMessageDomainLocal> list = jdbcTemplate.query(queryMessageDynamic,
					new Object[] { mapsInternalName, mapsDynamicID, workerID, queryParams, groupName },
					new BeanPropertyRowMapper<MapsGroupMessageDomainLocal>(MapsGroupMessageDomainLocal.class));

			ArrayList<MapsGroupMessageDomainLocal> arrayList = new ArrayList<MapsGroupMessageDomainLocal>();
			arrayList.addAll(list);
			return arrayList;
		}

		/**
		 * Each maps_dynamic row for the map becomes one entry, and a map without rows yields no
		 * groups. id and maps_id must arrive as Integer for the casts, and function_name and
		 * function_type must be non-null because toString is called on them.
		 */
		private List<DynamicMapData> getDynamicMapData(Integer mapsID) {
			String sql = "SELECT id, maps_id, function_name, function_type FROM maps_dynamic WHERE maps_id = ?";
			List<DynamicMapData> dynamicMapDataList = new ArrayList<DynamicMapData>();
			DynamicMapData dynamicMapData;
			List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql, new Object[] { mapsID });
			for (Map<String, Object> row : rows) {
				dynamicMapData = new DynamicMapData();
				dynamicMapData.setId((Integer) row.get("id"));
				dynamicMapData.setMapsId((Integer) row.get("maps_id"));
				dynamicMapData.setFunctionName(row.get("function_name").toString());
				dynamicMapData.setFunctionType(row.get("function_type").toString());
				dynamicMapDataList.add(dynamicMapData);
			}
			return dynamicMapDataList;
		}
	}

	/**
	 * Holds one maps_dynamic row. Its id is passed to the function as the second argument,
	 * functionName is spliced into the query text, and functionType chooses how the result is
	 * used.
	 */
	public class DynamicMapData {
		Integer id;
		Integer mapsId;
		String functionName;
		String functionType;

		public Integer getId() {
			return this.id;
		}
		public Integer getMapsId() {
			return this.mapsId;
		}
		public String getFunctionName() {
			return this.functionName;
		}
		public String getFunctionType() {
			return this.functionType;
		}

		public void setId(Integer id) {
			this.id = id;
		}
		public void setMapsId(Integer mapsId) {
			this.mapsId = mapsId;
		}
		public void setFunctionName(String functionName) {
			this.functionName = functionName;
		}

		public void setFunctionType(String functionType) {
			this.functionType = functionType;
		}
	}

	/**
	 * Maps one line-point row by column name. getBigDecimal keeps NULL coordinates as null, which
	 * coordComplete relies on, while getInt and getBoolean turn NULL into 0 and false.
	 */
	public class MapsGroupLinePointDomainLocalRowMapper implements RowMapper<MapsGroupLinePointDomainLocal> {

		@Override
		public MapsGroupLinePointDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
			MapsGroupLinePointDomainLocal linePoint = new MapsGroupLinePointDomainLocal();

			linePoint.setMapsStaticLinePointID(rs.getInt("mapsStaticLinePointID"));
			linePoint.setLatitude(rs.getBigDecimal("latitude"));
			linePoint.setLongitude(rs.getBigDecimal("longitude"));

			// Address columns are copied as they are, NULLs included. This address is what
			// coordComplete sends to the geocoder.
			MapsAdressDomain adress = new MapsAdressDomain();
			adress.setTown(rs.getString("addres_town_name"));
			adress.setRegion(rs.getString("addres_region_name"));
			adress.setCountry(rs.getString("addres_country_name"));
			adress.setStreet(rs.getString("addres_street"));
			adress.setHouseNumber(rs.getString("addres_house_number"));
			adress.setPostcode(rs.getString("addres_postcode"));
			adress.setPostOfficeName(rs.getString("addres_post_office_name"));
			linePoint.setMapAdress(adress);

			linePoint.setShowMarker(rs.getBoolean("show_marker"));
			linePoint.setLabelAlwaysShow(rs.getBoolean("label_always_show"));
			linePoint.setLabelText(rs.getString("label_text"));
			linePoint.setPopupOpen(rs.getString("popup_open"));
			linePoint.setPopupText(rs.getString("popup_text"));
			linePoint.setIconName(rs.getString("icon_name"));
			linePoint.setIconHeight(rs.getInt("icon_height"));
			linePoint.setIconWidth(rs.getInt("icon_width"));

			return linePoint;
		}
	}

	/**
	 * Same mapping as the line-point mapper without show_marker, except that a NULL icon_name
	 * becomes an empty string.
	 */
	public class MapsGroupPointDomainLocalRowMapper implements RowMapper<MapsGroupPointDomainLocal> {

		@Override
		public MapsGroupPointDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
			MapsGroupPointDomainLocal point = new MapsGroupPointDomainLocal();

			point.setMapsStaticPointID(rs.getInt("mapsStaticPointID"));
			point.setLatitude(rs.getBigDecimal("latitude"));
			point.setLongitude(rs.getBigDecimal("longitude"));

			MapsAdressDomain adress = new MapsAdressDomain();
			adress.setTown(rs.getString("addres_town_name"));
			adress.setRegion(rs.getString("addres_region_name"));
			adress.setCountry(rs.getString("addres_country_name"));
			adress.setStreet(rs.getString("addres_street"));
			adress.setHouseNumber(rs.getString("addres_house_number"));
			adress.setPostcode(rs.getString("addres_postcode"));
			adress.setPostOfficeName(rs.getString("addres_post_office_name"));
			point.setMapAdress(adress);

			point.setLabelAlwaysShow(rs.getBoolean("label_always_show"));
			point.setLabelText(rs.getString("label_text"));
			point.setPopupOpen(rs.getString("popup_open"));
			point.setPopupText(rs.getString("popup_text"));
			if (rs.getString("icon_name") == null)
				point.setIconName("");
			else
				point.setIconName(rs.getString("icon_name"));
			point.setIconHeight(rs.getInt("icon_height"));
			point.setIconWidth(rs.getInt("icon_width"));

			return point;
		}
	}
}
