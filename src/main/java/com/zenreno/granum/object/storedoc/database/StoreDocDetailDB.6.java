package com.zenreno.granum.object.storedoc.database;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.action.domain.ActionTypeDictDomainLocal;
import com.zenreno.granum.object.dict.ActionGroupDictDomain;
import com.zenreno.granum.object.dict.CompanyDictDomain;
import com.zenreno.granum.object.dict.ProductStoreDictDomain;
import com.zenreno.granum.object.dict.ToDoStatusDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationPositionDomainLocal;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Builds the matching MM+ documents for MM- documents being inserted or updated, and collects
 * integrity errors instead of throwing.
 */
@Repository
public class StoreDocDetailDB implements IObjectDataBase<StoreDocDetailDomain> 
{
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private DataBaseUtils dataBaseUtils;
	
	/**
	 * This maps a document type name to the action_type status used to look up that type's action
	 * type ID.
	 */
	private HashMap<String, Integer> storeDocumentType = new HashMap<String, Integer>();
	 
	
	
	//sprawdzenie poprawności tworzenia dokumentów MM
	// jeśli tworzony jest MM- to tworzony jest również MM+ z poprzednikiem MM-
	private List<ReturnDBIntegrityDomain> verifyMM(List<StoreDocDetailDomain> storeDocDetailList)
	{
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		
		// The list grows while it is walked, because each MM- appends its MM+ to it. The bound is
		// read again on every pass, so the appended MM+ entries are visited too, but their type
		// "MM+" makes them fall through both branches.
		for (int i=0; i<storeDocDetailList.size();i++)
		if (storeDocDetailList.get(i).getRecordState()==DomainBase.RecordState.rsInsert && 
				storeDocDetailList.get(i).getStoreDocType()!=null && 
				storeDocDetailList.get(i).getStoreDocType().equals("MM-") )
		{
			// Inserting an MM- requires productStoreMMPlus. Without it no MM+ is generated and an
			// error is returned instead.
			if (storeDocDetailList.get(i).getProductStoreMMPlus()!=null)
			{
				StoreDocDetailDomain storeDocDetailMMPlus = new StoreDocDetailDomain();
				
				//parametry dokumentu
				storeDocDetailMMPlus.setStoreDocType("MM+");
				
				//action
				storeDocDetailMMPlus.setAction(new ActionDetailDomain(storeDocDetailList.get(i).getAction()));
				
				//author
				storeDocDetailMMPlus.setAuthor(new WorkerDictDomain(storeDocDetailList.get(i).getAuthor()));
				//company
				storeDocDetailMMPlus.setCompany(new CompanyDictDomain(storeDocDetailList.get(i).getCompany()));
				//actionGroup
				storeDocDetailMMPlus.setActionGroup(new ActionGroupDictDomain(storeDocDetailList.get(i).getActionGroup()));
				//dateIn
				storeDocDetailMMPlus.setDateIn(new Date(storeDocDetailList.get(i).dateIn().getTime()));
				//dateOperation
				storeDocDetailMMPlus.setDateOperation(new Date(storeDocDetailList.get(i).getDateOperation().getTime()));
				// base nr dokumentu
				storeDocDetailMMPlus.setDocumentBaseNr(new String(storeDocDetailList.get(i).getDocumentBaseNr()));
				// uwagi
				storeDocDetailMMPlus.setNote(new String(storeDocDetailList.get(i).getNote()));
				
				// One new sequence value serves as both the MM+ document ID and its reservation
				// ID.
				storeDocDetailMMPlus.setStoreDocID(dataBaseUtils.getNextValID("product_quantity_group").getNextVal());
				storeDocDetailMMPlus.setStoreDocReservationID(storeDocDetailMMPlus.getStoreDocID());
				// This links the MM+ back to its MM-, so the MM- must already carry its own ID
				// here.
				storeDocDetailMMPlus.setPreviousMMID(storeDocDetailList.get(i).getStoreDocID());
				storeDocDetailMMPlus.setRecordState(DomainBase.RecordState.rsInsert);
	
				String query = "SELECT id from action_type where status="+
						storeDocumentType.get(storeDocDetailMMPlus.getStoreDocType());

				try
				{
					// If the lookup fails, the exception is swallowed and the action type ID is
					// left as it was.
					storeDocDetailMMPlus.getAction().getType().setActionTypeID(jdbcTemplate.queryForObject(query, Integer.class));
				}
				catch (DataAccessException e)
				{
				}
			
				ArrayList<StoreDocReservationPositionDomainLocal> storeDocPositionList = new ArrayList<StoreDocReservationPositionDomainLocal> ();
				HashMap<StoreDocReservationPositionDomainLocal, IntDomain> option = new HashMap<StoreDocReservationPositionDomainLocal, IntDomain>();
				for (int j=0; j<storeDocDetailList.get(i).getPosition().size();j++)
				{
					StoreDocReservationPositionDomainLocal storeDocPosition = new StoreDocReservationPositionDomainLocal();
					
					// The MM+ quantity is the MM- delivery with its sign reversed, so a delivery
					// of 5 becomes -5 and -5 becomes 5.
					storeDocPosition.setDelivery(storeDocDetailList.get(i).
							getPosition().get(j).getDelivery().multiply(new BigDecimal(-1)));

					if(storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID()!=null)
					{
						storeDocPosition.setProductStoreID(
							storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID());
					}
					//Nazwa magazynu docelowego (wymagana, jeśli nie podano identyfikatora)
					else if (storeDocDetailList.get(i).getProductStoreMMPlus().getName()!=null)
					{
						storeDocPosition.setProductStoreName(
								storeDocDetailList.get(i).getProductStoreMMPlus().getName());
					}
					else
					{
						// The error is recorded, but the position is still added with neither a
						// store ID nor a name.
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
								"productStoreMMPlus.productStore", "Brak identyfikatota b\u0105d\u017a nazwy magazynu docelowego",""));
					}
					if (storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
					{
						storeDocPosition.setInstance(storeDocDetailList.get(i).getPosition().get(j).getInstance());
					}
					if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()!=null)
					{
						storeDocPosition.setProductTypeID(storeDocDetailList.get(i).
							getPosition().get(j).getProductTypeID());
					}
					else if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode()!=null)
					{
						storeDocPosition.setProductTypeCode(storeDocDetailList.get(i).
								getPosition().get(j).getProductTypeCode());
					}
					else
					{
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
								storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(),
								"position.producType", "Brak identyfikatota b\u0105d\u017a kodu towaru",""));
					}
					if (storeDocDetailList.get(i).getPosition().get(j).getNetPrice()!=null)
					{
						storeDocPosition.setNetPrice(new BigDecimal(storeDocDetailList.get(i).getPosition().get(j).getNetPrice().doubleValue()));
					}
					// On insert, each MM+ position reuses the MM- position ID as both its position
					// ID and its reservation position ID.
					storeDocPosition.setStoreDocPositionID(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID());
					storeDocPosition.setStoreDocReservationPositionID(
							storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID());
					
					storeDocPositionList.add(storeDocPosition);
				}
				storeDocDetailMMPlus.setPosition(storeDocPositionList);
				
				// Appending to the caller's list makes the generated MM+ part of the same batch as
				// its MM-. The caller must not assume the list size is unchanged after this check.
				storeDocDetailList.add(storeDocDetailMMPlus);
				
				//todo dla dokumentu MM-
				ToDoDetailDomain todoDetail = new ToDoDetailDomain();

				todoDetail.setToDoID(-1);
				todoDetail.setAuthor(storeDocDetailList.get(i).getAuthor());
				todoDetail.setContractor(storeDocDetailList.get(i).getAuthor());
				ToDoStatusDictDomain status = new ToDoStatusDictDomain();
				status.setToDoStatusID(1);
				todoDetail.setStatus(status);
								
				ActionTypeDictDomainLocal actionType = new ActionTypeDictDomainLocal();
				actionType.setActionTypeMainStatus(5);
				actionType.setActionTypeStatus(38);
				todoDetail.setNextActionType(actionType);
				
				//tworzenie listy z ToDo
				if (storeDocDetailList.get(i).getNextToDo()!=null)
				{
					// The to-do is appended to the caller's own list when one exists.
					storeDocDetailList.get(i).getNextToDo().add(todoDetail);
				}
				else
				{
					ArrayList<ToDoDetailDomain> todoDetaiList = new ArrayList<ToDoDetailDomain>();
					todoDetaiList.add(todoDetail);
					storeDocDetailList.get(i).setNextToDo(todoDetaiList);
				}		
				// The action and the document share the same to-do list object.
				storeDocDetailList.get(i).getAction().setNextToDo(storeDocDetailList.get(i).getNextToDo());
			}
			else
			{
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
						"productStoreMMPlus", "Brak obiektu productStoreMMPlus","W przypadku dokumentu MM- wymagany jest obiekt productStoreMMPlus "));
			}
		}
		else if (storeDocDetailList.get(i).getRecordState()==DomainBase.RecordState.rsUpdate && 
				storeDocDetailList.get(i).getStoreDocType()!=null && 
				storeDocDetailList.get(i).getStoreDocType().equals("MM-"))
		{
			//pobieranie MMNexta oraz jego numeru akcji
			StoreDocDetailDomain storeDocDetailMMPlus = new StoreDocDetailDomain();
			storeDocDetailMMPlus.setStoreDocType("MM+");
			storeDocDetailMMPlus.setRecordState(DomainBase.RecordState.rsUpdate);
			
			// The MM+ is found through its store_document_id pointing at this MM-. queryForObject
			// throws on zero or several rows. The error is recorded and processing goes on with
			// the MM+ ID left null.
			String query = "SELECT sd.id from store_document as sd where store_document_id="+
					storeDocDetailList.get(i).getStoreDocID();
			
			try 
			{
				Integer MMID = new Integer(jdbcTemplate.queryForObject(query, Integer.class));
				storeDocDetailMMPlus.setStoreDocID(MMID);
				storeDocDetailMMPlus.setStoreDocReservationID(MMID);
			} 
			catch (Exception e) 
			{
				returnDBIntegrityList.add(new ReturnDBIntegrityDomain(
					storeDocDetailList.get(i).getStoreDocID(), "", "Nie odnaleziono nast\u0119pnej MMki, b\u0142\u0105d sp\u00f3jno\u015bci na bazie",""));

			}

			
			if (storeDocDetailList.get(i).getProductStoreMMPlus()==null)
			{
			    // With no target store given, the smallest product_store_id among the existing MM+
			    // quantities is used. If the lookup fails, productStoreMMPlus stays null.
			    query = "SELECT min(product_store_id) from product_quantity where product_quantity_group_id="+
			    		storeDocDetailMMPlus.getStoreDocID();
				try 
				{
					ProductStoreDictDomain productStoreMMPlus = new ProductStoreDictDomain();
					productStoreMMPlus.setProductStoreID(jdbcTemplate.queryForObject(query, Integer.class));
					
					storeDocDetailList.get(i).setProductStoreMMPlus(productStoreMMPlus);
				}catch (DataAccessException e)
				{
				}
				
			}

			
			query = "SELECT action_id from store_document where id="+storeDocDetailMMPlus.getStoreDocID();
			ActionDetailDomain actionDetail = new ActionDetailDomain();
			
			try
			{
				storeDocDetailMMPlus.setActionID(jdbcTemplate.queryForObject(query, Integer.class));
			}
			catch (DataAccessException e)
			{
			}
			
			
			//parametry dokumentu
			if (storeDocDetailList.get(i).getAuthor()!=null)
			{
				//author
				storeDocDetailMMPlus.setAuthor(new WorkerDictDomain(storeDocDetailList.get(i).getAuthor()));
			}
			if (storeDocDetailList.get(i).getCompany()!=null)
			{
				//company
				storeDocDetailMMPlus.setCompany(new CompanyDictDomain(storeDocDetailList.get(i).getCompany()));
			}
			if (storeDocDetailList.get(i).dateIn()!=null)
			{
				storeDocDetailMMPlus.setDateIn(new Date(storeDocDetailList.get(i).dateIn().getTime()));
			}
			if (storeDocDetailList.get(i).getDateOperation()!=null)
			{
				storeDocDetailMMPlus.setDateOperation(new Date(storeDocDetailList.get(i).getDateOperation().getTime()));
			}
			if (storeDocDetailList.get(i).getDocumentBaseNr()!=null)
			{
				storeDocDetailMMPlus.setDocumentBaseNr(new String(storeDocDetailList.get(i).getDocumentBaseNr()));
			}
			if (storeDocDetailList.get(i).getNote()!=null)
			{
				storeDocDetailMMPlus.setNote(new String(storeDocDetailList.get(i).getNote()));
			}
			if (storeDocDetailList.get(i).getStoreDocID()!=null)
			{
				storeDocDetailMMPlus.setPreviousMMID(storeDocDetailList.get(i).getStoreDocID());
			}
			
			//pozycje MM+ (pozycje są pozycjami MM-)
			HashMap<Integer, Boolean> productTypes = new HashMap<Integer, Boolean>();
			if (storeDocDetailList.get(i).getPosition()!=null && !storeDocDetailList.get(i).getPosition().isEmpty())
			{
				ArrayList<StoreDocReservationPositionDomainLocal> storeDocPositionList = 
						new ArrayList<StoreDocReservationPositionDomainLocal> ();
				for (int j=0; j<storeDocDetailList.get(i).getPosition().size();j++)
				{
					
					StoreDocReservationPositionDomainLocal storeDocPosition = new StoreDocReservationPositionDomainLocal();
					// dodanie nowej pozycji
					if (storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID()<0)
					{
						storeDocPosition.setDelivery(storeDocDetailList.get(i).
														getPosition().get(j).getDelivery().multiply(new BigDecimal(-1)));

						if(storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID()!=null)
						{
							storeDocPosition.setProductStoreID(
								storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID());
						}
						//Nazwa magazynu docelowego (wymagana, jeśli nie podano identyfikatora)
						else if (storeDocDetailList.get(i).getProductStoreMMPlus().getName()!=null)
						{
							storeDocPosition.setProductStoreName(
									storeDocDetailList.get(i).getProductStoreMMPlus().getName());
						}
						else
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
									"productStoreMMPlus.productStore", "Brak identyfikatota b\u0105d\u017a nazwy magazynu docelowego",""));
						}
						if (storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
						{
							storeDocPosition.setInstance(storeDocDetailList.get(i).getPosition().get(j).getInstance());
						}

						if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()!=null)
						{
							storeDocPosition.setProductTypeID(storeDocDetailList.get(i).
								getPosition().get(j).getProductTypeID());
							if (productTypes.get(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID())!=null
								&& productTypes.get(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID()))
							{
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(),
										"position.producType", 
										"Niemo\u017cliwe jest dodawanie kilku pozycji dokumentu magazynowego z takim samym produktem ze wzgl\u0119du na niejednoznaczno\u015b\u0107 powi\u0105za\u0144 w bazie danych",""));
							}
							else
							{
								productTypes.put(storeDocDetailList.get(i).getPosition().get(j).getProductTypeID(), true);
							}
						}
						else if (storeDocDetailList.get(i).getPosition().get(j).getProductTypeCode()!=null)
						{
							storeDocPosition.setProductTypeCode(storeDocDetailList.get(i).
									getPosition().get(j).getProductTypeCode());
						}
						else
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
									"productStoreMMPlus.producType", "Brak identyfikatota b\u0105d\u017a kodu towaru",""));
						}
						if (storeDocDetailList.get(i).getPosition().get(j).getNetPrice()!=null)
						{
							storeDocPosition.setNetPrice(new BigDecimal(storeDocDetailList.get(i).getPosition().get(j).getNetPrice().doubleValue()));
						}
						storeDocPosition.setStoreDocPositionID(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID());
						storeDocPosition.setStoreDocReservationPositionID(
								storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID());
						
						storeDocPositionList.add(storeDocPosition);
						
					}
					// edycja istniejących pozycji
					else if (storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID()>0 &&
							storeDocDetailList.get(i).getPosition().get(j).getDelivery()!=null)
					{
						storeDocPosition.setDelivery(storeDocDetailList.get(i).
								getPosition().get(j).getDelivery().multiply(new BigDecimal(-1)));
						
						if (storeDocDetailList.get(i).getPosition().get(j).getInstance()!=null)
						{
							storeDocPosition.setInstance(storeDocDetailList.get(i).getPosition().get(j).getInstance());
						}
						if (storeDocDetailList.get(i).getPosition().get(j).getNetPrice()!=null)
						{
							storeDocPosition.setNetPrice(new BigDecimal(storeDocDetailList.get(i).getPosition().get(j).getNetPrice().doubleValue()));
						}
						if(storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID()!=null)
						{
							storeDocPosition.setProductStoreID(storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID());
						}
						//Nazwa magazynu docelowego (wymagana, jeśli nie podano identyfikatora)
						else if (storeDocDetailList.get(i).getProductStoreMMPlus().getName()!=null)
						{
							storeDocPosition.setProductStoreName(storeDocDetailList.get(i).getProductStoreMMPlus().getName());
						}
						else
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
									"productStoreMMPlus.productStore", "Brak identyfikatota b\u0105d\u017a nazwy magazynu docelowego",""));
						}
						
						// The product type is read only from a quantity row belonging to this MM-
						// group. If nothing is found, the exception is swallowed and the position
						// escapes the duplicate check.
						query = "SELECT product_type_id from product_quantity where id="+
								storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID()+
								" AND product_quantity_group_id="+storeDocDetailList.get(i).getStoreDocID();
						try
						{
							Integer productTypeID=jdbcTemplate.queryForObject(query, Integer.class);
							if (productTypes.get(productTypeID)!=null
								&& productTypes.get(productTypeID))
							{
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(),
										"position.producType", 
										"Niemo\u017cliwe jest dodawanie kilku pozycji dokumentu magazynowego z takim samym produktem ze wzgl\u0119du na niejednoznaczno\u015b\u0107 powi\u0105za\u0144 w bazie danych",""));
							}
							else
							{
								productTypes.put(productTypeID, true);
							}
						}
						catch (DataAccessException e)
						{
						}

						// Each MM- position is paired with the MM+ position of the same product
						// type in the MM+ group. The pairing is unambiguous only when every
						// product appears once, which is why duplicate product types are rejected
						// above. With two matching rows, queryForObject throws and an error is
						// recorded.
						query = "SELECT product_quantity.id from product_quantity where product_type_id=(SELECT product_type_id from product_quantity where id="+storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID()+") "+
								"AND product_quantity_group_id="+storeDocDetailMMPlus.getStoreDocID(); 
		
						try
						{
							storeDocPosition.setStoreDocPositionID(jdbcTemplate.queryForObject(query, Integer.class));
							storeDocPosition.setStoreDocReservationPositionID(storeDocPosition.getStoreDocPositionID());
						} catch (DataAccessException e)
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getPosition().get(j).getStoreDocPositionID(),
									"productType","Nie jest obs\u0142ugiwana edycja dokumentu MM- z kilkoma takimi samymi producktami",""));
						}
						
						storeDocPositionList.add(storeDocPosition);
						
					}
				}
				storeDocDetailMMPlus.setPosition(storeDocPositionList);
			}
			//przypadek, w którym zmienia się tylko magazyn docelowy
			if (storeDocDetailList.get(i).getPosition()==null 
					&& storeDocDetailList.get(i).getProductStoreMMPlus()!=null)
			{
				if (storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID()==null)
				{	
					if (storeDocDetailList.get(i).getProductStoreMMPlus().getName()!=null)
					{
						// ilike makes the name match case-insensitive. The name is bound as a
						// parameter, and more than one matching store makes queryForObject throw
						// just as no match does.
						String queryTmp="SELECT id from product_store where name ilike ?";
						try
						{
							storeDocDetailList.get(i).getProductStoreMMPlus().setProductStoreID(jdbcTemplate.queryForObject(queryTmp, Integer.class,
									storeDocDetailList.get(i).getProductStoreMMPlus().getName()));
						}
						catch (DataAccessException e)
						{
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
									"productStoreMMPlus.name", "Magazyn o nazwie="+
									storeDocDetailList.get(i).getProductStoreMMPlus().getName()+" nie istnieje",""));
						}
					}
					else
					{
						returnDBIntegrityList.add(new ReturnDBIntegrityDomain(storeDocDetailList.get(i).getStoreDocID(),
								"productStoreMMPlus", "Nie podano nazwy bad\u017a identyfikatora magazynu",""));
					}
				}
				
				
				// The WHERE clause on store_document makes this LEFT JOIN keep only rows joined to
				// an MM+ of this MM-. It therefore returns every product_quantity ID of that MM+.
				String queryTmp = "SELECT product_quantity.id as intval from product_quantity "+
						"LEFT JOIN store_document on store_document.id=product_quantity.product_quantity_group_id "+
						"where store_document.store_document_id="+storeDocDetailList.get(i).getStoreDocID();
				List<IntDomain> positionsIDs = dataBaseUtils.getIntDomain(queryTmp);
				ArrayList<StoreDocReservationPositionDomainLocal> positions = new ArrayList<StoreDocReservationPositionDomainLocal>();
				for (int l=0; l<positionsIDs.size();l++)
				{
					StoreDocReservationPositionDomainLocal position = new StoreDocReservationPositionDomainLocal();
					// This may be null when the name lookup above failed, but that error has
					// already been recorded.
					position.setProductStoreID(storeDocDetailList.get(i).getProductStoreMMPlus().getProductStoreID());
					position.setStoreDocPositionID(positionsIDs.get(l).getIntVal());
					position.setStoreDocReservationPositionID(positionsIDs.get(l).getIntVal());
					positions.add(position);
				}
				
				storeDocDetailMMPlus.setPosition(positions);
			}
			// The MM+ update is appended even when its ID or positions could not be resolved. The
			// collected errors are what mark the batch as inconsistent.
			storeDocDetailList.add(storeDocDetailMMPlus);
		}
		
		// This returns the integrity errors found, possibly an empty list. It does not throw for
		// missing stores, products or MM+ documents.
		return returnDBIntegrityList;
	
	}
	
	
}
