/*
 * Loads filter metadata from five tables and links it into an object graph rooted at the filter
 * definitions, which is what getFilterDefinition hands out. The queries run in a fixed order
 * because each later mapper links its rows to objects built by earlier queries: definitions, then
 * parts attached to definitions, then operators, then part-replace rows that take operators and
 * attach to parts, and last value-replace rows attached to parts. The result is cached under one
 * fixed key, so the database is read again only after that cache entry is gone.
 */
package com.zenreno.granum.core.filteradv;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class FilterAdvDB {

	private final Log log = LogFactory.getLog(getClass());

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private List<FilterDefinitionDomain> filterDefinition;

	/**
	 * Each RowMapper links its row to earlier objects while mapping, so the five queries must keep
	 * this order. Rows whose parent id matches nothing are built but stay unlinked.
	 */
	private List<FilterDefinitionDomain> Load() {
		String queryStr;

		queryStr = "SELECT id as filter_definition_id, filter_sql, internal_name, table_name, version FROM filter_definition";
		List<FilterDefinitionDomain> resultFilterDefinition = jdbcTemplate.query(queryStr,
				new RowMapper<FilterDefinitionDomain>() {
					@Override
					public FilterDefinitionDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
						FilterDefinitionDomain r = new FilterDefinitionDomain();
						r.setFilterDefinitionID(rs.getInt("filter_definition_id"));
						r.setFilterSql(rs.getString("filter_sql"));
						r.setInternalName(rs.getString("internal_name"));
						r.setTableName(rs.getString("table_name"));
						r.setVersion(rs.getString("version"));

						return r;
					}
				});

		// Each part is passed to setFilterDefinitionPart of every definition with the same id. A
		// part row whose filter_definition_id matches no definition is kept only in the local
		// list.
		queryStr = "SELECT id as filter_definition_part_id, name, prompt_type, prompt_sql, attribute_type_status, internal_name, description, hidden, filter_definition_id  FROM filter_definition_part";
		List<FilterDefinitionPartDomain> resultFilterDefinitionPart = jdbcTemplate.query(queryStr,
				new RowMapper<FilterDefinitionPartDomain>() {
					@Override
					public FilterDefinitionPartDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
						FilterDefinitionPartDomain r = new FilterDefinitionPartDomain();
						r.setAttributeTypeStatus(rs.getInt("attribute_type_status"));
						r.setDescription(rs.getString("description"));
						r.setFilterDefinitionPartID(rs.getInt("filter_definition_part_id"));
						r.setHidden(rs.getInt("hidden"));
						r.setInternalName(rs.getString("internal_name"));
						r.setName(rs.getString("name"));
						r.setPromptSql(rs.getString("prompt_sql"));
						r.setPromptType(rs.getInt("prompt_type"));

						// This is a linear scan over all definitions for each part row, so work
						// grows with definitions times parts.
						for (FilterDefinitionDomain fd : resultFilterDefinition) {
							if (fd.getFilterDefinitionID() == rs.getInt("filter_definition_id")) {
								fd.setFilterDefinitionPart(r);
							}
						}

						return r;
					}
				});

		// The operators are only used as a lookup list for the part-replace rows below; nothing
		// links them to definitions directly.
		queryStr = "SELECT id as filter_operator_id,  filter_operator_type_id, name, condition, filter_operator_type_id, kind, attribute_type_field_type, prepare_value  FROM filter_operator";
		List<FilterOperatorDomain> resultFilterOperator = jdbcTemplate.query(queryStr,
				new RowMapper<FilterOperatorDomain>() {
					@Override
					public FilterOperatorDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
						FilterOperatorDomain r = new FilterOperatorDomain();

						r.setAttributeTypeFieldType(rs.getInt("attribute_type_field_type"));
						r.setCondition(rs.getString("condition"));
						r.setFilterOperatorID(rs.getInt("filter_operator_id"));
						r.setKind(rs.getInt("kind"));
						r.setName(rs.getString("name"));
						r.setPrepareValue(rs.getInt("prepare_value"));
						r.setFilterOperatorType(rs.getInt("filter_operator_type_id"));

						return r;
					}
				});

		// The returned list is discarded; these objects are reachable only through the parts they
		// were attached to.
		queryStr = "SELECT id as filter_definition_part_replace_id, filter_definition_part_id, replace_str, field_sql, default_replace, replace_content, multi_replace, filter_operator_type_id  FROM filter_definition_part_replace";
		jdbcTemplate.query(queryStr, new RowMapper<FilterDefinitionPartReplaceDomain>() {
			@Override
			public FilterDefinitionPartReplaceDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
				FilterDefinitionPartReplaceDomain r = new FilterDefinitionPartReplaceDomain();

				r.setDefaultReplace(rs.getString("default_replace"));
				r.setFieldSql(rs.getString("field_sql"));
				r.setFilterDefinitionPartReplaceID(rs.getInt("filter_definition_part_replace_id"));
				r.setMultiReplace(rs.getInt("multi_replace"));
				r.setReplaceContent(rs.getString("replace_content"));
				r.setReplaceStr(rs.getString("replace_str"));

				// The match is on operator type id, not operator id. For example, with three
				// operators of type 2, a replace row with filter_operator_type_id 2 calls
				// setFilterOperators three times, once per operator.
				for (FilterOperatorDomain fd : resultFilterOperator) {
					if (fd.getFilterOperatorTypeID() == rs.getInt("filter_operator_type_id")) {
						r.setFilterOperators(fd);
					}
				}

				for (FilterDefinitionPartDomain fd : resultFilterDefinitionPart) {
					if (fd.getFilterDefinitionPartID() == rs.getInt("filter_definition_part_id")) {
						fd.setFilterDefinitionPartReplace(r);
					}
				}

				return r;
			}
		});

		// As with part-replace rows, the list is dropped and each row survives only if its
		// filter_definition_part_id matches a part.
		queryStr = "SELECT id as filter_definition_value_replace_id, filter_definition_part_id, value_from, value_to   FROM filter_definition_value_replace";
		jdbcTemplate.query(queryStr, new RowMapper<FilterDefinitionValueReplaceDomain>() {
			@Override
			public FilterDefinitionValueReplaceDomain mapRow(ResultSet rs, int rowNum) throws SQLException {
				FilterDefinitionValueReplaceDomain r = new FilterDefinitionValueReplaceDomain();

				r.setFilterDefinitionValueReplaceID(rs.getInt("filter_definition_value_replace_id"));
				r.setValueFrom(rs.getString("value_from"));
				r.setValueTo(rs.getString("value_to"));

				for (FilterDefinitionPartDomain fd : resultFilterDefinitionPart) {
					if (fd.getFilterDefinitionPartID() == rs.getInt("filter_definition_part_id")) {
						fd.setFilterDefinitionValueReplace(r);
					}
				}

				return r;
			}
		});

		// Only the definitions are returned, so anything not linked to a definition is unreachable
		// from here.
		return resultFilterDefinition;
	}

	/**
	 * The key is a constant string, so all callers share one cached graph. Edits to the filter
	 * tables stay invisible until the internalFilterAdv entry is evicted.
	 */
	@Cacheable(value = "internalFilterAdv", key = "'All FilterAdv definition'")
	public List<FilterDefinitionDomain> getFilterDefinition() {
		return Load();
	}

}
