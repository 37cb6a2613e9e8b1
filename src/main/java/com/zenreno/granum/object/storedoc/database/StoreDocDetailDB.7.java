package com.zenreno.granum.object.storedoc.database;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.storedocreservation.database.StoreDocInstanceDomainLocal;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationPositionDomainLocal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring repository that checks the instance sections of store document positions against product
 * types and stock, using plain SQL through JdbcTemplate.
 */
@Repository
public class StoreDocDetailDB implements IObjectDataBase<StoreDocDetailDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private DataBaseUtils dataBaseUtils;
	
	/**
	 * Maps a store document type to a code. The stock checks act only on 1, where stock in the
	 * position's store must cover the quantity, and on -1, where the instance must not already be
	 * in stock. Other values skip those checks.
	 */
	private HashMap<String,Integer> storeDocumentDirect = new HashMap<String,Integer>();

	/**
	 * Checks the instance sections of the store document positions and collects
	 * the integrity problems found.
	 */
	private List<ReturnDBIntegrityDomain> verifyInstances(List<StoreDocDetailDomain> storeDocDetailList)
	{
		// This method changes its input. It merges duplicate instances, fills missing quantities,
		// sets productInstanceID from serial numbers and, on update, assigns instance record
		// states; these changes stay in the passed list. Every position must be a
		// StoreDocReservationPositionDomainLocal and every instance a StoreDocInstanceDomainLocal,
		// since each access casts. Problems are collected rather than thrown, and an empty result
		// means nothing was found.
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		for (int i=0;i<storeDocDetailList.size();i++)
		{
			// Details without positions are skipped and add no problems.
			if (storeDocDetailList.get(i).getPosition()!=null)
			{
				for (int j=0;j<storeDocDetailList.get(i).getPosition().size();j++)
				{
					// stays -9999 when the product type is not given or cannot be read
					Integer isInstance = -9999;
					if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID()!=null)
					{
						String queryTmp = "SELECT instance from product_type where id="+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID();
						try
						{
							// queryForObject throws when no product_type row matches, so the -9999
							// default is kept. -9999 counts as nonzero: such a position is still
							// merged and, on insert, must carry instances, but none of the -1 or
							// -2 quantity checks apply to it.
							isInstance = jdbcTemplate.queryForObject(queryTmp, Integer.class);
						}
						catch (DataAccessException e)
						{
							
						}
					}
					// merge instances repeated by serial number or by product instance id
					if (!isInstance.equals(0))
					{
						if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance()!=null)
						{
							HashMap<String, Integer> serials = new HashMap<String, Integer>();
							HashMap<Integer, Integer> instanceID = new HashMap<Integer, Integer>();
							// The first occurrence keeps its index in the map and receives the
							// later duplicate's quantity. The duplicate is removed and k steps
							// back, so the element shifted into slot k is not skipped. Stored
							// indices all point before k, so removing at k never moves them.
							// Example: serials [A:2, B:1, A:3] become [A:5, B:1]. Indexed loops
							// are needed because the list shrinks while it is walked.
							for (int k=0;k<((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size();k++)
							{
								if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
								{
									if (serials.containsKey(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()))
									{
										Integer instancePosition = serials.get(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr());
										((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(instancePosition)).setQuantity(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(instancePosition)).getQuantity().add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()));
										((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().remove(k);
										k--;
										// A serial-number duplicate is already merged and removed,
										// so the id check for that element is skipped.
										continue;
									}
									else
									{
										serials.put(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr(), k);
									}
								}
								if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)					
								{
									if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
									{
										if (instanceID.containsKey(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()))
										{
											Integer instancePosition = instanceID.get(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID());
											((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(instancePosition)).setQuantity(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(instancePosition)).getQuantity().add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()));
											((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().remove(k);
											k--;
										}
										else
										{
											instanceID.put(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), k);
										}										
									}
								}
							}
						}							
					}
					// The branch is chosen by the record state of the detail, not of the position,
					// so all positions of one detail are checked the same way.
					if (storeDocDetailList.get(i).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert)
					{
						// Code 0 forbids instances on the position. Any other code, including
						// -9999, requires a non-null, non-empty instance list.
						if (isInstance == 0)
						{
							if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance()!=null)
							{
								if (!((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().isEmpty())
								{
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.instance", "Towar nie obsługuje instancji, obiekt instance jest niedozwolony", ""));
								}
							}														
						}
						else
						{
							if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance()==null)
							{
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.instance", "Dla tego towaru wymagana jest sekcja instance", ""));
							}
							else
							{
								if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().isEmpty())
								{
									returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "position.instance", "Dla tego towaru wymagana jest sekcja instance", ""));
								}								
							}							
						}
						// Quantity checks need a non-empty list; a missing or empty list has
						// already been reported just above.
						if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance()!=null)
						{
							if (!((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().isEmpty())
							{
								if (isInstance == -2)
								{
									BigDecimal countQuantity = new BigDecimal(0);
									BigDecimal restQuantity = new BigDecimal(0);
									Boolean q = false;
									for (int k=0;k<((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size();k++)
									{
										if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)
										{
											countQuantity = countQuantity.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
											// With exactly two instances and only one quantity
											// given, the other instance gets the rest of the
											// delivery. This only applies when the delivery's
											// magnitude exceeds the given quantity. Example:
											// delivery -10 with quantities [4, null] sets
											// restQuantity to 10 - 4 = 6, the second instance is
											// filled with 6, and countQuantity ends at 10.
											if ((((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size()==2)&&(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null)&&(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().compareTo(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity())==1))
											{
												restQuantity = ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().subtract(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
												q = true;
											}
										}
										else									
										{
											// A single instance with no quantity takes the whole
											// delivery magnitude; for example, delivery -7 gives
											// quantity 7.
											if ((((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size()==1)&&(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null))
											{
												((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs());
												countQuantity = countQuantity.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
											}
											else
											{
												if ((((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size()==2))
												{
													if (q)
													{
														((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(restQuantity);
														countQuantity = countQuantity.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
													}
													else
													{
														// Here the first of two instances has no quantity,
														// so it is filled from the second one, read ahead at
														// k+1. Example: quantities [null, 4] with delivery
														// 10 give the first instance 6. When the loop then
														// reaches the second instance it sets q, but by then
														// the first is already filled.
														if ((!q)&&(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null)&&(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity()!=null))
														{
															if ((((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null)&&(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().compareTo(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity())==1))
															{
																restQuantity = ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().subtract(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity());
																((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(restQuantity);
																countQuantity = countQuantity.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
															}
															else
															{
																// This is reached when the other instance's quantity
																// is not below the delivery magnitude, e.g. [null,
																// 12] or [null, 10] with delivery 10. No positive
																// rest is left to fill in.
																returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance.quantity", "Puste ilości towarów na instancjach", ""));
															}
														}
													}
												}
												else
												{
													// Three or more instances, or a single one without a
													// delivery: a missing quantity cannot be inferred
													// from the delivery.
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance.quantity", "Puste ilości towarów na instancjach", ""));
												}												
											}											
										}
										// ilike is PostgreSQL's case-insensitive LIKE, so "ab12"
										// matches a code "AB12", and % or _ inside a serial act as
										// wildcards. No match, or more than one, throws and is
										// swallowed, leaving productInstanceID as it was. The
										// lookup runs before the stock check, so the id-based
										// stock query is used whenever it succeeds.
										if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
										{
											String query = "SELECT id from product_instance where code ilike ?" +
											" and product_type_id="+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID();
											try
											{
												((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setProductInstanceID(jdbcTemplate.queryForObject(query, Integer.class, ((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()));
											}
											catch (DataAccessException e)
											{
												
											}										
										}
											
										// Stock is checked only for document types that
										// storeDocumentDirect maps to 1. If the instance has
										// neither an id nor a serial, the query stays an empty
										// string.
										if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==1)
										{
											String query = "";
											Object[] queryArgs = new Object[0];
											if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
											{
												query = "SELECT quantity FROM product_instance_store " +
												"WHERE product_instance_id = "+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID() +
												" AND product_instance_store.product_store_id = "+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID();
											}
											else
											{
												if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
												{
													query = "SELECT quantity FROM product_instance_store " +
													"LEFT JOIN product_instance on product_instance.id=product_instance_store.product_instance_id " +
													"WHERE product_instance.code ilike ?" +
													" AND product_instance_store.product_store_id = "+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID();
													queryArgs = new Object[] {((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()};
												}
											}
											try
											{
												// This query selects a single quantity row, and
												// queryForObject needs exactly one row. No row, or
												// several rows for the instance in that store, ends
												// in the catch and gives the same message as a null
												// result.
												Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class, queryArgs); 
												if (productStoreQuantity == null)
												{
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Brak partii na magazynie", ""));
												}
												else
												{
													// new BigDecimal(double) keeps the double's exact
													// binary value. A stock of 0.1 therefore becomes
													// 0.1000000000000000055..., which is slightly above
													// a requested 0.1, so that request passes. compareTo
													// returns exactly 1 only when the requested quantity
													// is larger.
													if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 1)
													{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Ilość partii=" + ((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr() + " na magazynie=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID() + " wynosi=" + productStoreQuantity + " i jest mniejsza niż pobierana ilość", ""));
													}
												}
											}
											catch (DataAccessException e)
											{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Brak partii na magazynie", ""));
											}								
										}
									}
									// This runs once per position, after every instance was filled
									// and checked. Both sides are compared as magnitudes, so a
									// delivery of -10 matches instance quantities 4 and 6.
									if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().compareTo(countQuantity.abs())!=0)
									{
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "delivery", "Ilość towaru na pozycji=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs() + " jest różna od sumy towarów instancji=" + countQuantity.abs(), "Ilość towarów na pozycji musi być równa sumie towarów na instancjach"));
									}
								}								
								// Each instance may carry at most quantity 1, and a missing
								// quantity defaults to 1. An instance above 1 is reported and left
								// out of countQuantity, so the total check below usually reports
								// as well. Example: delivery 3 with quantities [2, null] gives an
								// error for the 2, a count of 1, and a mismatch of 3 against 1.
								if (isInstance==-1)
								{
									BigDecimal countQuantity = new BigDecimal(0);
									for (int k=0;k<((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size();k++)
									{
										if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)
										{
											if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(1))==1)
											{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance.quantity", "Niedozwolona ilosc egzemplarza=" + ((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr(), ""));
											}
											else
											{
												countQuantity = countQuantity.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
											}
										}
										else
										{
											((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(new BigDecimal(1));
											countQuantity = countQuantity.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
										}
										if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
										{
											String query = "SELECT id from product_instance where code ilike ?" +
											" and product_type_id="+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID();
											try
											{
												((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setProductInstanceID(jdbcTemplate.queryForObject(query, Integer.class, ((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()));
											}
											catch (DataAccessException e)
											{
												
											}										
										}
										if (storeDocDetailList.get(i).getStoreDocType()!=null)
										{
											if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==1)
											{
												String query = "";
												Object[] queryArgs = new Object[0];
												if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
												{
													// sum(quantity) always returns one row, and that
													// value is null when no stock rows exist. So here
													// the null branch, not the catch, carries the
													// missing-stock case.
													query = "SELECT sum(quantity) FROM product_instance_store " +
													"WHERE product_instance_id = "+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID() +
													" AND product_instance_store.product_store_id = "+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID();
												}
												else
												{
													if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
													{
														query = "SELECT sum(quantity) FROM product_instance_store " +
														"LEFT JOIN product_instance on product_instance.id=product_instance_store.product_instance_id " +
														"WHERE product_instance.code ilike ?" +
														" AND product_instance_store.product_store_id = "+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID();
														queryArgs = new Object[] {((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()};
													}
												}
												try
												{
													Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class, queryArgs); 
													if (productStoreQuantity == null)
													{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Brak egzemplarza na magazynie", ""));
													}
													else
													{
														if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 1)
														{
															String msg = "Egzemplarza o";
															if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
															{
																msg = msg + " productInstanceID="+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();															
															}
															if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
															{
																msg = msg + " serialNr="+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr();														
															}
															msg = msg + " nie ma na magazynie";
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", msg, ""));														
														}
													}
												}
												catch (DataAccessException e)
												{
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Brak egzemplarza na magazynie", ""));
												}									
											}
											// For types mapped to -1, except documents of type
											// "MM+", the check is inverted. It reports when the
											// instance's total stock across all stores already
											// covers the quantity, and reports the
											// productInstanceID when the instance has no stock
											// rows at all. Example: quantity 1 against a total of
											// 0 passes, while against a total of 1 it is reported.
											if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==-1)
											{
												if ((((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)&&(!storeDocDetailList.get(i).getStoreDocType().equals("MM+")))
												{
													String query = "SELECT sum(quantity) FROM product_instance_store " +
													"WHERE product_instance_id = "+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();
													try
													{
														Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class); 
														if (productStoreQuantity!=null)
														{
															if ((((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == -1)||(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 0))
															{
																String msg = "Na magazynie znajduje się egzemplarz";
																if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
																{
																	msg = msg + " productInstanceID="+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();															
																}
																if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
																{
																	msg = msg + " serialNr="+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr();														
																}
																returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", msg, ""));
															}
														}
														else
														{
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Nie istnieje instancja o productInstanceID="+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), ""));
														}
													}
													catch (DataAccessException e)
													{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Nie istnieje instancja o productInstanceID="+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID(), ""));
													}
												}												
											}			
										}

									}
									if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().compareTo(countQuantity.abs())!=0)
									{
										returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "delivery", "Ilość towaru na pozycji=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs() + " jest różna od sumy towarów instancji=" + countQuantity.abs(), "Ilość towarów na pozycji musi być równa sumie towarów na instancjach"));
									}
								}
							}
						}
					}
					if (storeDocDetailList.get(i).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsUpdate)
					{
						if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance()!=null)
						{
							// instancesListID holds ids whose already recorded history quantity
							// stands in for the instance in the final sum. sumQuantityInstances is
							// that final sum.
							List<Integer> instancesListID = new ArrayList<Integer>();
							BigDecimal sumQuantityInstances = new BigDecimal(0);
							// Only -1 and -2 resolve serial numbers and assign record states;
							// under other codes every instance keeps the state it came with.
							if ((isInstance.equals(-1))||(isInstance.equals(-2)))
							{
								for (int k=0;k<((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size();k++)
								{
									if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
									{
										String query = "SELECT id from product_instance where code ilike ?" +
										" and product_type_id="+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductTypeID();
										try
										{
											((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setProductInstanceID(jdbcTemplate.queryForObject(query, Integer.class, ((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()));
										}
										catch (DataAccessException e)
										{
											
										}										
									}
									else
									{
										if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()==null)									
										{
											// This error is keyed by the reservation position id,
											// while the other checks use the store document
											// position id.
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocReservationPositionID(), "instance", "Brak podanego productInstanceID i serialNr dla pozycji w sekcji instance", ""));
											
										}
									}
								}
								// This query finds the ids of product instances already linked to
								// this store document through history, instance group and the
								// document's action. Matching instances become rsUpdate, and those
								// still rsUnknown become rsInsert; other states are left alone.
								// These states decide which instances get stock checks and which
								// quantities enter the totals below, so this step must run before
								// both.
								String queryTmp = "SELECT product_instance.id as intval FROM product_instance " +
								"LEFT JOIN product_instance_history ON product_instance_history.product_instance_id=product_instance.id " +
								"LEFT JOIN product_instance_group on product_instance_group.id=product_instance_history.product_instance_group_id " +
								"LEFT JOIN store_document on store_document.action_id=product_instance_group.dependence_id " +
								"WHERE store_document.id="+storeDocDetailList.get(i).getStoreDocID();
								// An empty result means no instance of this document has been
								// recorded yet.
								List<IntDomain> IDsRecordState = dataBaseUtils.getIntDomain(queryTmp);
								if (!IDsRecordState.isEmpty())
								{
									for (int k=0;k<((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size();k++)
									{
										for (int l=0;l<IDsRecordState.size();l++)
										{
											if (IDsRecordState.get(l).getIntVal().equals(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()))
											{
												((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setRecordState(com.zenreno.granum.core.domain.DomainBase.RecordState.rsUpdate);
											}
										}		
										if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsUnknown)
										{
											((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setRecordState(com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert);
										}
									}						
								}
								else
								{
									// When nothing is linked to the document yet, every instance
									// is treated as new, overwriting whatever state it came with.
									for (int k=0;k<((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size();k++)
									{
										((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setRecordState(com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert);
									}
								}
							}								
							// This is the same quantity filling as in the insert branch, but
							// without a running total. The total is built after the loop from
							// record states and history.
							if (isInstance.equals(-2))
							{
								BigDecimal restQuantity = new BigDecimal(0);
								Boolean q = false;
								for (int k=0;k<((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size();k++)
								{
									if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)
									{
										if ((((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size()==2)&&(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null)&&(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().compareTo(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity())==1))
										{
											restQuantity = ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().subtract(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
											q = true;
										}
									}
									else									
									{
										if ((((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size()==1)&&(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null))
										{
											((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs());
										}
										else
										{
											if ((((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size()==2))
											{
												if (q)
												{
													((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(restQuantity);
												}
												else
												{
													if ((!q)&&(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null)&&(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity()!=null))
													{
														if ((((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null)&&(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().compareTo(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity())==1))
														{
															restQuantity = ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().subtract(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k+1)).getQuantity());
															((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(restQuantity);
														}
														else
														{
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance.quantity", "Puste ilości towarów na instancjach", ""));
														}
													}												
												}
											}
											else
											{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance.quantity", "Puste ilości towarów na instancjach", ""));
											}											
										}
									}
									// This runs after the filling above in the same iteration. So
									// only ids whose quantity could not be filled are collected,
									// and their amount is taken from history instead.
									if ((((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)&&(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()==null))
									{
										instancesListID.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID());
									}
									if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert)
									{
										if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==1)
										{
											String query = "";
											Object[] queryArgs = new Object[0];
											if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
											{
												query = "SELECT quantity FROM product_instance_store " +
												"WHERE product_instance_id = "+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID() +
												" AND product_instance_store.product_store_id = "+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID();
											}
											else
											{
												if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
												{
													query = "SELECT quantity FROM product_instance_store " +
													"LEFT JOIN product_instance on product_instance.id=product_instance_store.product_instance_id " +
													"WHERE product_instance.code ilike ?" +
													" AND product_instance_store.product_store_id = "+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID();
													queryArgs = new Object[] {((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()};
												}
											}
											try
											{
												Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class, queryArgs); 
												if (productStoreQuantity == null)
												{
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Brak partii na magazynie", ""));
												}
												else
												{
													if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 1)
													{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Ilość partii=" + ((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr() + " na magazynie=" + ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID() + " wynosi=" + productStoreQuantity + " i jest mniejsza niż pobierana ilość", ""));
													}
												}
											}
											catch (DataAccessException e)
											{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Brak partii na magazynie", ""));
											}								
										}
									}	
								}									
							}
							if (isInstance==-1)
							{
								for (int k=0;k<((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size();k++)
								{
									if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)
									{
										if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(1))==1)
										{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance.quantity", "Niedozwolona ilosc egzemplarza=" + ((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr(), ""));
										}
									}
									else
									{
										((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).setQuantity(new BigDecimal(1));
									}
									if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
									{
										// For -1, every instance with an id is collected, whatever
										// its state. In the main path, rsUpdate instances of -1
										// are counted only through this history sum.
										instancesListID.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID());
									}
									// During an update, only rsInsert instances are checked
									// against stock. A null document type skips the check.
									if ((storeDocDetailList.get(i).getStoreDocType()!=null)&&(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert))
									{
										if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==1)
										{
											String query = "";
											Object[] queryArgs = new Object[0];
											if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
											{
												query = "SELECT sum(quantity) FROM product_instance_store " +
												"WHERE product_instance_id = "+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID() +
												" AND product_instance_store.product_store_id = "+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID();
											}
											else
											{
												if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert)
												{
													if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
													{
														query = "SELECT sum(quantity) FROM product_instance_store " +
														"LEFT JOIN product_instance on product_instance.id=product_instance_store.product_instance_id " +
														"WHERE product_instance.code ilike ?" +
														" AND product_instance_store.product_store_id = "+((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getProductStoreID();
														queryArgs = new Object[] {((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()};
													}
												}
											}
											try
											{
												Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class, queryArgs); 
												if (productStoreQuantity == null)
												{
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Brak egzemplarza na magazynie", ""));
												}
												else
												{
													if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 1)
													{
														String msg = "Egzemplarza o";
														if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
														{
															msg = msg + " productInstanceID="+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();															
														}
														if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
														{
															msg = msg + " serialNr="+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr();														
														}
														msg = msg + " nie ma na magazynie";
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", msg, ""));
													}
												}
											}
											catch (DataAccessException e)
											{
												returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Brak egzemplarza na magazynie", ""));
											}								
										}
										// Same inverted check as in the insert branch, but here a
										// query error is swallowed instead of reported.
										if (storeDocumentDirect.get(storeDocDetailList.get(i).getStoreDocType())==-1)
										{
											if ((((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)&&(!storeDocDetailList.get(i).getStoreDocType().equals("MM+")))
											{
												String query = "SELECT sum(quantity) FROM product_instance_store " +
												"WHERE product_instance_id = "+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();
												try
												{
													Double productStoreQuantity = jdbcTemplate.queryForObject(query, Double.class); 
													if (productStoreQuantity!=null)
													{
														if ((((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == -1)||(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity().compareTo(new BigDecimal(productStoreQuantity)) == 0))
														{
															String msg = "Na magazynie znajduje się egzemplarz";
															if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID()!=null)
															{
																msg = msg + " productInstanceID="+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getProductInstanceID();															
															}
															if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr()!=null)
															{
																msg = msg + " serialNr="+((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getSerialNr();														
															}
															returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", msg, ""));
														}
													}
												}
												catch (DataAccessException e)
												{
													
												}
											}												
										}			
									}
								}
							}
							String instancesIDs = dataBaseUtils.ListIntToStringDB(instancesListID);
							// Without a delivery, an update runs no total check for the position.
							if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null)
							{
								String query = "SELECT sum(quantity) from product_instance_history " +
								"LEFT JOIN product_instance_group on product_instance_group.id=product_instance_history.product_instance_group_id " +
								"LEFT JOIN store_document on store_document.action_id=product_instance_group.dependence_id " +
								"WHERE store_document.id="+storeDocDetailList.get(i).getStoreDocID()+" " +
								"AND product_instance_history.product_instance_id IN ("+instancesIDs+")";
								
								try
								{
									// The history sum comes back null when no rows match, and
									// unboxing that null into the BigDecimal constructor throws.
									// The catch below takes Exception rather than
									// DataAccessException, so this case also falls back to summing
									// the instances alone.
									BigDecimal sumQuantity = new BigDecimal(jdbcTemplate.queryForObject(query, Double.class));
									for (int k=0;k<((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size(); k++)
									{
										if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert)
										{
											sumQuantityInstances = sumQuantityInstances.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
										}											
										if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsUpdate)
										{
											if ((((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)&&(isInstance.equals(-2)))
											{
												sumQuantityInstances = sumQuantityInstances.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());												
											}
										}
									}
									// Each instance should count once, either through its own
									// quantity or through what this document has already recorded
									// for it. rsInsert rows add their quantity, and for -2 so do
									// rsUpdate rows that have one. The ids in instancesListID
									// contribute their recorded history amount here, taken as a
									// magnitude. Example for -1: delivery 3, one new instance with
									// quantity 1, and existing instances whose history in this
									// document sums to -2, gives 1 + 2 = 3, so neither error is
									// added.
									sumQuantityInstances = sumQuantityInstances.add(sumQuantity.abs());
									if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null)
									{
										if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().compareTo(sumQuantityInstances)==-1)
										{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "delivery", "Suma towarów na instancjach przekracza ilość towaru na pozycji", ""));
										}
										if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().compareTo(sumQuantityInstances)==1)
										{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "delivery", "Ilość towaru na pozycji przekracza sume towarów na instancjach", ""));
										}
									}
									
								}
								catch (Exception e)
								{
									// This fallback ignores history entirely. Unlike the main
									// path, it adds the quantity of every rsUpdate instance that
									// has one, whatever isInstance is.
									if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null)
									{
										for (int k=0;k<((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().size(); k++)
										{
											if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsInsert)
											{
												sumQuantityInstances = sumQuantityInstances.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
											}
											if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsUpdate)
											{
												if (((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity()!=null)
												{
													sumQuantityInstances = sumQuantityInstances.add(((StoreDocInstanceDomainLocal) ((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance().get(k)).getQuantity());
												}
											}
										}
										if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().compareTo(sumQuantityInstances)==-1)
										{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "delivery", "Suma towarów na instancjach przekracza ilość towaru na pozycji", ""));
										}
										if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery().abs().compareTo(sumQuantityInstances)==1)
										{
											returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "delivery", "Ilość towaru na pozycji przekracza sume towarów na instancjach", ""));
										}
									}
								}
							}
						}
					}
					// This runs after the record-state branches and acts only on updates with a
					// delivery. For -1 and -2, editing the quantity without an instance section is
					// reported, because the update branch above does nothing for a null list.
					if ((isInstance.equals(-1))||(isInstance.equals(-2)))
					{
						if ((storeDocDetailList.get(i).getRecordState()==com.zenreno.granum.core.domain.DomainBase.RecordState.rsUpdate)&&(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getDelivery()!=null))
						{
							if (((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getInstance()==null)
							{
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(((StoreDocReservationPositionDomainLocal) storeDocDetailList.get(i).getPosition().get(j)).getStoreDocPositionID(), "instance", "Podczas edycji ilości towaru wymagana jest sekcja instance", ""));
							}

						}
					}	
				}
			}
		}
		return returnDBIntegrityList;
	}
}
