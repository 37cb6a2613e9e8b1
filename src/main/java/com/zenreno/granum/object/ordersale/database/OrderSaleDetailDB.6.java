package com.zenreno.granum.object.ordersale.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.ordersale.OutputExitCodeOrdersale;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Order sale detail database access, including the integrity checks run
 * before inserting and before updating order sale detail records, which
 * validate the recipient against the company and its departments.
 */
@Repository
public class OrderSaleDetailDB implements IObjectDataBase<OrderSaleDetailDomain>
{
	@Autowired
	private DataBaseUtils dataBaseUtils;
	
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Checks every record marked rsInsert that has a company, and returns one integrity entry per
     * failed rule; an empty result means every record passed. Records in any other state, or with
     * a null company, are skipped. An empty input list gives an empty result.
     */
    private List<ReturnDBIntegrityDomain> verifyInsert(List<OrderSaleDetailDomain> orderSaleDetaiList){
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();

		// A single record can add more than one entry, so callers should not expect one entry per
		// record.
		for(int i=0;i<orderSaleDetaiList.size();i++){
			if(orderSaleDetaiList.get(i).getRecordState() == DomainBase.RecordState.rsInsert && orderSaleDetaiList.get(i).getCompany() != null){
				//Dla Compani.comanyID
				if(orderSaleDetaiList.get(i).getCompany().getCompanyID() != null){


					// If the company is given by ID but the recipient is null, no check runs and
					// no entry is added for that record.
					if( orderSaleDetaiList.get(i).getRecipient() != null){
						String sql = "select company.ordersale_recipient from company where company.id =  ?";
						// queryForObject expects exactly one row, so an unknown company ID makes
						// Spring throw instead of adding an integrity entry.
						Integer ordersale_recipient = (Integer)jdbcTemplate.queryForObject(sql, new Object[]{ orderSaleDetaiList.get(i).getCompany().getCompanyID() }, Integer.class);

						// ordersale_recipient decides the rule. At 0 the department is optional,
						// but without one every address field of the recipient must be set. At any
						// other value a department is mandatory.
						if(ordersale_recipient == 0){
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
								  // A single null among country, name, nr, postcode, postOffice,
								  // street and town adds one error5002 entry, not one per missing
								  // field.
								  if(orderSaleDetaiList.get(i).getRecipient().getCountry() == null ||
									 orderSaleDetaiList.get(i).getRecipient().getName()    == null ||
									 orderSaleDetaiList.get(i).getRecipient().getNr()      == null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostcode()== null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostOffice()        == null ||
									 orderSaleDetaiList.get(i).getRecipient().getStreet()  == null	||
									 orderSaleDetaiList.get(i).getRecipient().getTown()    == null)
									  returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient ",OutputExitCodeOrdersale.error5002(ordersale_recipient)));
								}

							// A department given alongside a full address is still checked, so an
							// unknown department fails even when the address is complete.
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() != null ){
								// The allowed set is the company's own departments, unioned with
								// departments of status 0 belonging to companies of status 1 whose
								// meta_setting_id is the lowest meta_setting id. UNION removes
								// duplicate ids.
								String sqlID = "SELECT id as intval from department where  company_id= ? union "+
						                "select d.id  as intval "+
						                "from department d "+
						                "left join company c on c.id = d.company_id "+
						                "where d.status  =0 and c.status =1 " +
						                "and c.meta_setting_id =(SELECT meta_setting.id from meta_setting order by meta_setting.id asc limit 1) "; 

								List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getCompany().getCompanyID() }, Integer.class);
								Boolean flag = false;

								// The loop keeps going after a match, and the outcome is the same.
								// An empty list always fails the check.
								for(int j=0;j<depIDs.size();j++){
									// equals is used because both sides are boxed Integers, and ==
									// would compare identity outside the small cached range.
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
										flag=true;
									}
								}

								if(flag == false )
										returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID .Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}
						}else{
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
								returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient.departmentID ",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}else{
								String sqlID = "SELECT id as intval from department where  company_id= ? union "+
						                "select d.id  as intval "+
						                "from department d "+
						                "left join company c on c.id = d.company_id "+
						                "where d.status  =0 and c.status =1 " +
						                "and c.meta_setting_id =(SELECT meta_setting.id from meta_setting order by meta_setting.id asc limit 1) "; 

								List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getCompany().getCompanyID() }, Integer.class);
								Boolean flag = false;

								for(int j=0;j<depIDs.size();j++){
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
										flag=true;
									}
								}
								if(flag == false )
									returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142  o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}
						}
					}
				}else{
					
					// Dla ShortName
					if(orderSaleDetaiList.get(i).getCompany().getShortName() != null) {
						if( orderSaleDetaiList.get(i).getRecipient() != null){
							// The short name is matched against company_name with ilike, which
							// ignores case and treats % and _ in the short name as wildcards. The
							// match must yield exactly one company or queryForObject throws.
							String sql = "select ordersale_recipient from company where company_name ilike  ?";
							Integer ordersale_recipient = (Integer)jdbcTemplate.queryForObject(sql, new Object[]{ orderSaleDetaiList.get(i).getCompany().getShortName() }, Integer.class);
	
							if(ordersale_recipient == 0){
								if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
									  if(orderSaleDetaiList.get(i).getRecipient().getCountry() == null ||
										 orderSaleDetaiList.get(i).getRecipient().getName()    == null ||
										 orderSaleDetaiList.get(i).getRecipient().getNr()      == null ||
										 orderSaleDetaiList.get(i).getRecipient().getPostcode()== null ||
										 orderSaleDetaiList.get(i).getRecipient().getPostOffice()        == null ||
										 orderSaleDetaiList.get(i).getRecipient().getStreet()  == null	||
										 orderSaleDetaiList.get(i).getRecipient().getTown()    == null)
										  returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient ",OutputExitCodeOrdersale.error5002(ordersale_recipient)));
									}
	
								if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() != null ){
									
									// The short-name branch picks the allowed departments
									// differently from the ID branch. It looks up the action whose
									// id equals the order sale id, walks to the client and that
									// client's department, and lists every department of the
									// company owning it. One id may come back several times, which
									// does not affect the membership test.
									String sqlID = "SELECT department.id as intval from department "+
													"LEFT JOIN company on company.id=department.company_id "+
													"LEFT JOIN department as dep on dep.company_id=company.id "+
													"LEFT JOIN client on client.department_id=dep.id "+
													"LEFT JOIN action on action.client_id=client.id "+
													"WHERE action.id=?";
	
									// The bound parameter is the order sale id, not the company,
									// so the company named by the short name does not limit the
									// allowed set.
									List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
									Boolean flag = false;
	
									for(int j=0;j<depIDs.size();j++){
										if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
											flag=true;
										}
									}
	
									if(flag == false )
											returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
								}
							}else{
								
								if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
									returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient.departmentID ",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
								}else{
									
									String sqlID = "SELECT department.id as intval from department "+
													"LEFT JOIN company on company.id=department.company_id "+
													"LEFT JOIN department as dep on dep.company_id=company.id "+
													"LEFT JOIN client on client.department_id=dep.id "+
													"LEFT JOIN action on action.client_id=client.id "+
													"WHERE action.id=?";
	
									List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
									Boolean flag = false;

									for(int j=0;j<depIDs.size();j++){
										if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
											flag=true;
										}
									}
									if(flag == false )
										returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
								}
							}
						}else{
							returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole ShortName ",OutputExitCodeOrdersale.error5005()));
						}
					}
				}
			}
		}

		return (returnDBIntegrityList);
	}

	/**
	 * Same rules as verifyInsert, but only for records marked rsUpdate. Every department check
	 * here, including the one in the company-ID branch, uses the action-based query keyed by the
	 * order sale id.
	 */
	private List<ReturnDBIntegrityDomain> verifyUpdate (List<OrderSaleDetailDomain> orderSaleDetaiList){
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for(int i=0;i<orderSaleDetaiList.size();i++){
			if(orderSaleDetaiList.get(i).getRecordState() == DomainBase.RecordState.rsUpdate && orderSaleDetaiList.get(i).getCompany() != null){
				
				//Dla Compani.comanyID
				if(orderSaleDetaiList.get(i).getCompany().getCompanyID() != null){
					
					if( orderSaleDetaiList.get(i).getRecipient() != null){	
						String sql = "select company.ordersale_recipient from company where company.id =  ?";
						// A company ID that matches no row throws here instead of being reported,
						// as in the insert check.
						Integer ordersale_recipient = (Integer)jdbcTemplate.queryForObject(sql, new Object[]{ orderSaleDetaiList.get(i).getCompany().getCompanyID() }, Integer.class);
						
						if(ordersale_recipient == 0){
							
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
								  if(orderSaleDetaiList.get(i).getRecipient().getCountry() == null ||
									 orderSaleDetaiList.get(i).getRecipient().getName()    == null ||
									 orderSaleDetaiList.get(i).getRecipient().getNr()      == null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostcode()== null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostOffice()        == null ||
									 orderSaleDetaiList.get(i).getRecipient().getStreet()  == null	||
									 orderSaleDetaiList.get(i).getRecipient().getTown()    == null)
									  returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient ",OutputExitCodeOrdersale.error5002(ordersale_recipient)));
								}
							
							
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() != null ){
								
								// Unlike the insert check, the allowed departments for a company
								// given by ID come from the action chain, not from the company id.
								String sqlID = "SELECT department.id as intval from department "+
												"LEFT JOIN company on company.id=department.company_id "+
												"LEFT JOIN department as dep on dep.company_id=company.id "+
												"LEFT JOIN client on client.department_id=dep.id "+
												"LEFT JOIN action on action.client_id=client.id "+
												"WHERE action.id=?";
								List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
								Boolean flag = false;
								
								for(int j=0;j<depIDs.size();j++){
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
										flag=true;
									}
								}
								
								if(flag == false )
										returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}
						}else{
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
								returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient.departmentID ",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}else{
								String sqlID = "SELECT department.id as intval from department "+
												"LEFT JOIN company on company.id=department.company_id "+
												"LEFT JOIN department as dep on dep.company_id=company.id "+
												"LEFT JOIN client on client.department_id=dep.id "+
												"LEFT JOIN action on action.client_id=client.id "+
												"WHERE action.id=?";
								List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
								Boolean flag = false;
								
								// With no braces, only the if statement belongs to this for loop.
								for(int j=0;j<depIDs.size();j++)
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
										flag=true;
									}
								
								if(flag == false )
									returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
							}
						}
					}
				}else{
					
					// Dla ShortName
					if(orderSaleDetaiList.get(i).getCompany().getShortName() != null && orderSaleDetaiList.get(i).getRecipient() != null) {
					
						String sql = "select ordersale_recipient from company where company_name ilike  ?";
						Integer ordersale_recipient = (Integer)jdbcTemplate.queryForObject(sql, new Object[]{ orderSaleDetaiList.get(i).getCompany().getShortName() }, Integer.class);
						
						if(ordersale_recipient == 0){
								
							if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
								  if(orderSaleDetaiList.get(i).getRecipient().getCountry() == null ||
									 orderSaleDetaiList.get(i).getRecipient().getName()    == null ||
									 orderSaleDetaiList.get(i).getRecipient().getNr()      == null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostcode()== null ||
									 orderSaleDetaiList.get(i).getRecipient().getPostOffice()        == null ||
									 orderSaleDetaiList.get(i).getRecipient().getStreet()  == null	||
									 orderSaleDetaiList.get(i).getRecipient().getTown()    == null)
									  returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "Pole recipient ",OutputExitCodeOrdersale.error5002(ordersale_recipient)));
								}
						
								
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() != null ){
										String sqlID = "SELECT department.id as intval from department "+
														"LEFT JOIN company on company.id=department.company_id "+
														"LEFT JOIN department as dep on dep.company_id=company.id "+
														"LEFT JOIN client on client.department_id=dep.id "+
														"LEFT JOIN action on action.client_id=client.id "+
														"WHERE action.id=?";
										List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
										Boolean flag = false;
										
										for(int j=0;j<depIDs.size();j++){
											if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
												flag=true;
											}
										}
										
										if(flag == false )
												returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "recipient.departmentID. Dzia\u0142 o departmentID=",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
									}
								}else{
									
									if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID() == null ){
										// This entry carries an empty field description, unlike
										// the matching insert path, so consumers see only the
										// error5003 code.
										returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
									}else{
										String sqlID = "SELECT department.id as intval from department "+
														"LEFT JOIN company on company.id=department.company_id "+
														"LEFT JOIN department as dep on dep.company_id=company.id "+
														"LEFT JOIN client on client.department_id=dep.id "+
														"LEFT JOIN action on action.client_id=client.id "+
														"WHERE action.id=?";
										List<Integer> depIDs = jdbcTemplate.queryForList(sqlID, new Object[]{ orderSaleDetaiList.get(i).getOrderSaleID() }, Integer.class);
										Boolean flag = false;
										
										// With no braces, only the if statement belongs to this
										// for loop.
										for(int j=0;j<depIDs.size();j++)
											if( orderSaleDetaiList.get(i).getRecipient().getDepartmentID().equals(depIDs.get(j)) ){
												flag=true;
											}
										
										if(flag == false )
											returnDBIntegrityList.add( new  ReturnDBIntegrityDomain( orderSaleDetaiList.get(i).getOrderSaleID(), "",OutputExitCodeOrdersale.error5003(ordersale_recipient)));
									}

								}
							}
				}
			}
		}
		return returnDBIntegrityList;
	}
}
