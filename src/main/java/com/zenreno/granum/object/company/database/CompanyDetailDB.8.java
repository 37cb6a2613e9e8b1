package com.zenreno.granum.object.company.database;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.company.OutputExitCodeCompany;
import com.zenreno.granum.object.dict.CompanyCredibilityDictDomain;
import com.zenreno.granum.object.dict.CompanyFunctionDictDomain;
import com.zenreno.granum.object.dict.CompanyGroupDictDomain;
import com.zenreno.granum.object.dict.CompanySegmentDictDomain;
import com.zenreno.granum.object.dict.CompanySourceDictDomain;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

// Database access for company details. The verify methods resolve the identifiers of the
// function, source, credibility, group and segment dictionary references by name or status.
@Repository
public class CompanyDetailDB implements IObjectDataBase<CompanyDetailDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Resolves each company's function reference to a company_function id and writes it back into
	 * the passed domain objects. It returns one integrity entry per record that could not be
	 * resolved. Empty input gives an empty list, and records neither inserted nor updated are left
	 * untouched.
	 */
	public List<ReturnDBIntegrityDomain> verifyFunction(List<CompanyDetailDomain> companyDetailDomainList) {
		List<ReturnDBIntegrityDomain> returnList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < companyDetailDomainList.size(); i++) {
			// Only insert records get a default function. Update records are resolved only when
			// they carry a function.
			if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				if (companyDetailDomainList.get(i).getFunction() != null) {
					// An id already on the function is kept as is, and no query is run.
					if (companyDetailDomainList.get(i).getFunction().getCompanyFunctionID() == null) {
						// Name takes priority over status. With id, name and status all null, the
						// id stays null and no error is reported.
						if (companyDetailDomainList.get(i).getFunction().getName() != null) {
							try {
								// ilike matches case-insensitively, and any % or _ in the name
								// acts as a wildcard. queryForObject needs exactly one row: both
								// no match and several matches throw a DataAccessException
								// subclass, so an ambiguous name is reported the same way as an
								// unknown one.
								companyDetailDomainList.get(i).getFunction()
										.setCompanyFunctionID(jdbcTemplate.queryForObject("SELECT id from company_function where name ilike ?", Integer.class, companyDetailDomainList.get(i).getFunction().getName()));
							} catch (DataAccessException e) {
								// The entry is keyed by company id and the field path, so callers
								// can tell a failed name lookup from a failed status lookup.
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "function.name", OutputExitCodeCompany.error5078(companyDetailDomainList.get(i).getFunction().getName())));
								continue;
							}
						} else if (companyDetailDomainList.get(i).getFunction().getStatus() != null) {
							try {
								// This lookup must also match exactly one row. If several rows
								// share the status, it fails like a missing one.
								companyDetailDomainList.get(i).getFunction()
										.setCompanyFunctionID(jdbcTemplate.queryForObject("SELECT id from company_function where status=" + companyDetailDomainList.get(i).getFunction().getStatus(), Integer.class));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "function.status", OutputExitCodeCompany.error5079(companyDetailDomainList.get(i).getFunction().getStatus())));
								continue;
							}
						}
					}
				} else {
					// An insert with no function at all gets the function whose status is 1.
					CompanyFunctionDictDomain function = new CompanyFunctionDictDomain();
					
					try {
						function.setCompanyFunctionID(jdbcTemplate.queryForObject(
								"SELECT id from company_function where status=1", Integer.class));
								
						// The function is attached only after the query succeeds. On failure the
						// record keeps a null function and an error is reported under the plain
						// "function" path.
						companyDetailDomainList.get(i).setFunction(function);
					} catch (DataAccessException e) {
						returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "function", OutputExitCodeCompany.error5080()));
						continue;
					}					
				}
			} else if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// On update a null function stays null; no default is looked up.
				if (companyDetailDomainList.get(i).getFunction() != null) {
					// This follows the same order as insert: an existing id wins, then name, then
					// status.
					if (companyDetailDomainList.get(i).getFunction().getCompanyFunctionID() == null &&
							companyDetailDomainList.get(i).getFunction().getName() != null) {
						try {
							companyDetailDomainList.get(i).getFunction()
									.setCompanyFunctionID(jdbcTemplate.queryForObject("SELECT id from company_function where name ilike ?", Integer.class, companyDetailDomainList.get(i).getFunction().getName()));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "function.name", OutputExitCodeCompany.error5078(companyDetailDomainList.get(i).getFunction().getName())));
							continue;
						}
					} else if (companyDetailDomainList.get(i).getFunction().getCompanyFunctionID() == null &&
							companyDetailDomainList.get(i).getFunction().getStatus() != null) {
						try {
							companyDetailDomainList.get(i).getFunction()
									.setCompanyFunctionID(jdbcTemplate.queryForObject("SELECT id from company_function where status=" + companyDetailDomainList.get(i).getFunction().getStatus(), Integer.class));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "function.status", OutputExitCodeCompany.error5079(companyDetailDomainList.get(i).getFunction().getStatus())));
							continue;
						}
					}
				}
			}
		}
		
		return returnList;
	}

	/**
	 * Same rules as verifyFunction, applied to the source reference and the source table. Name
	 * failures use error5081, status failures error5082, and a failed default on insert error5083.
	 */
	public List<ReturnDBIntegrityDomain> verifySource(List<CompanyDetailDomain> companyDetailDomainList) {
		List<ReturnDBIntegrityDomain> returnList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < companyDetailDomainList.size(); i++) {
			if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				if (companyDetailDomainList.get(i).getSource() != null) {
					// An existing source id skips the lookup. Otherwise name is tried before
					// status.
					if (companyDetailDomainList.get(i).getSource().getCompanySourceID() == null) {
						if (companyDetailDomainList.get(i).getSource().getName() != null) {
							try {
								companyDetailDomainList.get(i).getSource()
										.setCompanySourceID(jdbcTemplate.queryForObject("SELECT id from source where name ilike ?", Integer.class, companyDetailDomainList.get(i).getSource().getName()));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "source.name", OutputExitCodeCompany.error5081(companyDetailDomainList.get(i).getSource().getName())));
								continue;
							}
						} else if (companyDetailDomainList.get(i).getSource().getStatus() != null) {
							try {
								companyDetailDomainList.get(i).getSource()
										.setCompanySourceID(jdbcTemplate.queryForObject("SELECT id from source where status=" + companyDetailDomainList.get(i).getSource().getStatus(), Integer.class));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "source.status", OutputExitCodeCompany.error5082(companyDetailDomainList.get(i).getSource().getStatus())));
								continue;
							}
						}
					}
				} else {
					// An insert with no source gets the source whose status is 1. It is attached
					// only if that single-row query succeeds.
					CompanySourceDictDomain source = new CompanySourceDictDomain();
					
					try {
						source.setCompanySourceID(jdbcTemplate.queryForObject(
								"SELECT id from source where status=1", Integer.class));
						companyDetailDomainList.get(i).setSource(source);
					} catch (DataAccessException e) {
						returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "source", OutputExitCodeCompany.error5083()));
						continue;
					}					
				}
			} else if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// On update a missing source is left null and gets no default.
				if (companyDetailDomainList.get(i).getSource() != null) {
					if (companyDetailDomainList.get(i).getSource().getCompanySourceID() == null &&
							companyDetailDomainList.get(i).getSource().getName() != null) {
						try {
							companyDetailDomainList.get(i).getSource()
									.setCompanySourceID(jdbcTemplate.queryForObject("SELECT id from source where name ilike ?", Integer.class, companyDetailDomainList.get(i).getSource().getName()));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "source.name", OutputExitCodeCompany.error5081(companyDetailDomainList.get(i).getSource().getName())));
							continue;
						}
					} else if (companyDetailDomainList.get(i).getSource().getCompanySourceID() == null &&
							companyDetailDomainList.get(i).getSource().getStatus() != null) {
						try {
							companyDetailDomainList.get(i).getSource()
									.setCompanySourceID(jdbcTemplate.queryForObject("SELECT id from source where status=" + companyDetailDomainList.get(i).getSource().getStatus(), Integer.class));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "source.status", OutputExitCodeCompany.error5082(companyDetailDomainList.get(i).getSource().getStatus())));
							continue;
						}
					}
				}
			}
		}
		
		return returnList;
	}
	
	/**
	 * Same rules as verifyFunction, applied to the credibility reference and company_credibility.
	 * Name failures use error5084, status failures error5085, and a failed default on insert
	 * error5086.
	 */
	public List<ReturnDBIntegrityDomain> verifyCredibility(List<CompanyDetailDomain> companyDetailDomainList) {
		List<ReturnDBIntegrityDomain> returnList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < companyDetailDomainList.size(); i++) {
			if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				if (companyDetailDomainList.get(i).getCredibility() != null) {
					// An existing credibility id skips the lookup. Otherwise name is tried before
					// status.
					if (companyDetailDomainList.get(i).getCredibility().getCompanyCredibilityID() == null) {
						if (companyDetailDomainList.get(i).getCredibility().getName() != null) {
							try {
								companyDetailDomainList.get(i).getCredibility()
										.setCompanyCredibilityID(jdbcTemplate.queryForObject("SELECT id from company_credibility where name ilike ?", Integer.class, companyDetailDomainList.get(i).getCredibility().getName()));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "credibility.name", OutputExitCodeCompany.error5084(companyDetailDomainList.get(i).getCredibility().getName())));
								continue;
							}
						} else if (companyDetailDomainList.get(i).getCredibility().getStatus() != null) {
							try {
								companyDetailDomainList.get(i).getCredibility()
										.setCompanyCredibilityID(jdbcTemplate.queryForObject("SELECT id from company_credibility where status=" + companyDetailDomainList.get(i).getCredibility().getStatus(), Integer.class));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "credibility.status", OutputExitCodeCompany.error5085(companyDetailDomainList.get(i).getCredibility().getStatus())));
								continue;
							}
						}
					}
				} else {
					// An insert with no credibility gets the one whose status is 1. It stays null
					// if that query fails.
					CompanyCredibilityDictDomain credibility = new CompanyCredibilityDictDomain();
					
					try {
						credibility.setCompanyCredibilityID(jdbcTemplate.queryForObject(
								"SELECT id from company_credibility where status=1", Integer.class));
								
						companyDetailDomainList.get(i).setCredibility(credibility);
					} catch (DataAccessException e) {
						returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "credibility", OutputExitCodeCompany.error5086()));
						continue;
					}					
				}
			} else if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// On update a missing credibility is left null and gets no default.
				if (companyDetailDomainList.get(i).getCredibility() != null) {
					if (companyDetailDomainList.get(i).getCredibility().getCompanyCredibilityID() == null &&
							companyDetailDomainList.get(i).getCredibility().getName() != null) {
						try {
							companyDetailDomainList.get(i).getCredibility()
									.setCompanyCredibilityID(jdbcTemplate.queryForObject("SELECT id from company_credibility where name ilike ?", Integer.class, companyDetailDomainList.get(i).getCredibility().getName()));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "credibility.name", OutputExitCodeCompany.error5084(companyDetailDomainList.get(i).getCredibility().getName())));
							continue;
						}
					} else if (companyDetailDomainList.get(i).getCredibility().getCompanyCredibilityID() == null &&
							companyDetailDomainList.get(i).getCredibility().getStatus() != null) {
						try {
							companyDetailDomainList.get(i).getCredibility()
									.setCompanyCredibilityID(jdbcTemplate.queryForObject("SELECT id from company_credibility where status=" + companyDetailDomainList.get(i).getCredibility().getStatus(), Integer.class));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "credibility.status", OutputExitCodeCompany.error5085(companyDetailDomainList.get(i).getCredibility().getStatus())));
							continue;
						}
					}
				}
			}
		}
		
		return returnList;
	}
	
	/**
	 * Same rules as verifyFunction, applied to the group reference and company_group. Name
	 * failures use error5087, status failures error5088, and a failed default on insert error5089.
	 */
	public List<ReturnDBIntegrityDomain> verifyGroup(List<CompanyDetailDomain> companyDetailDomainList) {
		List<ReturnDBIntegrityDomain> returnList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < companyDetailDomainList.size(); i++) {
			if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				if (companyDetailDomainList.get(i).getGroup() != null) {
					// An existing group id skips the lookup. Otherwise name is tried before
					// status.
					if (companyDetailDomainList.get(i).getGroup().getCompanyGroupID() == null) {
						if (companyDetailDomainList.get(i).getGroup().getName() != null) {
							try {
								companyDetailDomainList.get(i).getGroup()
										.setCompanyGroupID(jdbcTemplate.queryForObject("SELECT id from company_group where name ilike ?", Integer.class, companyDetailDomainList.get(i).getGroup().getName()));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "group.name", OutputExitCodeCompany.error5087(companyDetailDomainList.get(i).getGroup().getName())));
								continue;
							}
						} else if (companyDetailDomainList.get(i).getGroup().getStatus() != null) {
							try {
								companyDetailDomainList.get(i).getGroup()
										.setCompanyGroupID(jdbcTemplate.queryForObject("SELECT id from company_group where status=" + companyDetailDomainList.get(i).getGroup().getStatus(), Integer.class));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "group.status", OutputExitCodeCompany.error5088(companyDetailDomainList.get(i).getGroup().getStatus())));
								continue;
							}
						}
					}
				} else {
					// An insert with no group gets the group whose status is 1. It is attached
					// only if that query succeeds.
					CompanyGroupDictDomain group = new CompanyGroupDictDomain();
					
					try {
						group.setCompanyGroupID(jdbcTemplate.queryForObject(
								"SELECT id from company_group where status=1", Integer.class));

						companyDetailDomainList.get(i).setGroup(group);
					} catch (DataAccessException e) {
						returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "group", OutputExitCodeCompany.error5089()));
						continue;
					}					
				}
			} else if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// On update a missing group is left null and gets no default.
				if (companyDetailDomainList.get(i).getGroup() != null) {
					if (companyDetailDomainList.get(i).getGroup().getCompanyGroupID() == null &&
							companyDetailDomainList.get(i).getGroup().getName() != null) {
						try {
							companyDetailDomainList.get(i).getGroup()
									.setCompanyGroupID(jdbcTemplate.queryForObject("SELECT id from company_group where name ilike ?", Integer.class, companyDetailDomainList.get(i).getGroup().getName()));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "group.name", OutputExitCodeCompany.error5087(companyDetailDomainList.get(i).getGroup().getName())));
							continue;
						}
					} else if (companyDetailDomainList.get(i).getGroup().getCompanyGroupID() == null &&
							companyDetailDomainList.get(i).getGroup().getStatus() != null) {
						try {
							companyDetailDomainList.get(i).getGroup()
									.setCompanyGroupID(jdbcTemplate.queryForObject("SELECT id from company_group where status=" + companyDetailDomainList.get(i).getGroup().getStatus(), Integer.class));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "group.status", OutputExitCodeCompany.error5088(companyDetailDomainList.get(i).getGroup().getStatus())));
							continue;
						}
					}
				}
			}
		}
		
		return returnList;
	}
	
	/**
	 * Same rules as verifyFunction, applied to the segment reference and the segment table. Name
	 * failures use error5090, status failures error5091, and a failed default on insert error5092.
	 */
	public List<ReturnDBIntegrityDomain> verifySegment(List<CompanyDetailDomain> companyDetailDomainList) {
		List<ReturnDBIntegrityDomain> returnList = new ArrayList<ReturnDBIntegrityDomain>();

		for (int i = 0; i < companyDetailDomainList.size(); i++) {
			if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsInsert) {
				if (companyDetailDomainList.get(i).getSegment() != null) {
					// An existing segment id skips the lookup. Otherwise name is tried before
					// status.
					if (companyDetailDomainList.get(i).getSegment().getCompanySegmentID() == null) {
						if (companyDetailDomainList.get(i).getSegment().getName() != null) {
							try {
								companyDetailDomainList.get(i).getSegment()
										.setCompanySegmentID(jdbcTemplate.queryForObject("SELECT id from segment where name ilike ?", Integer.class, companyDetailDomainList.get(i).getSegment().getName()));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "segment.name", OutputExitCodeCompany.error5090(companyDetailDomainList.get(i).getSegment().getName())));
								continue;
							}
						} else if (companyDetailDomainList.get(i).getSegment().getStatus() != null) {
							try {
								companyDetailDomainList.get(i).getSegment()
										.setCompanySegmentID(jdbcTemplate.queryForObject("SELECT id from segment where status=" + companyDetailDomainList.get(i).getSegment().getStatus(), Integer.class));
							} catch (DataAccessException e) {
								returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "segment.status", OutputExitCodeCompany.error5091(companyDetailDomainList.get(i).getSegment().getStatus())));
								continue;
							}
						}
					}
				} else {
					// An insert with no segment gets the segment whose status is 1. It stays null
					// if that query fails.
					CompanySegmentDictDomain group = new CompanySegmentDictDomain();
					
					try {
						group.setCompanySegmentID(jdbcTemplate.queryForObject(
								"SELECT id from segment where status=1", Integer.class));

						companyDetailDomainList.get(i).setSegment(group);
					} catch (DataAccessException e) {
						returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "segment", OutputExitCodeCompany.error5092()));
						continue;
					}					
				}
			} else if (companyDetailDomainList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate) {
				// On update a missing segment is left null and gets no default.
				if (companyDetailDomainList.get(i).getSegment() != null) {
					if (companyDetailDomainList.get(i).getSegment().getCompanySegmentID() == null &&
							companyDetailDomainList.get(i).getSegment().getName() != null) {
						try {
							companyDetailDomainList.get(i).getSegment()
									.setCompanySegmentID(jdbcTemplate.queryForObject("SELECT id from segment where name ilike ?", Integer.class, companyDetailDomainList.get(i).getSegment().getName()));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "segment.name", OutputExitCodeCompany.error5090(companyDetailDomainList.get(i).getSegment().getName())));
							continue;
						}
					} else if (companyDetailDomainList.get(i).getSegment().getCompanySegmentID() == null &&
							companyDetailDomainList.get(i).getSegment().getStatus() != null) {
						try {
							companyDetailDomainList.get(i).getSegment()
									.setCompanySegmentID(jdbcTemplate.queryForObject("SELECT id from segment where status=" + companyDetailDomainList.get(i).getSegment().getStatus(), Integer.class));
						} catch (DataAccessException e) {
							returnList.add(new ReturnDBIntegrityDomain(companyDetailDomainList.get(i).getCompanyID(), "segment.status", OutputExitCodeCompany.error5091(companyDetailDomainList.get(i).getSegment().getStatus())));
							continue;
						}
					}
				}
			}
		}
		
		return returnList;
	}

}
