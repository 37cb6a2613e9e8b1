-- 05-access.sql: rows of the access part (log-in, rights, apps, administration, saved filters,
-- workers, task runner, user events). The tables and functions these jobs use are created in
-- 00-core.sql; this file adds the advanced-filter definitions of the list endpoints that
-- 10-dict.sql does not define (it defines StandardFilterCompany, StandardFilterActionGroup and
-- StandardFilterProductInstance, ids 1-10) or 40-product.sql (StandardFilterProductType and
-- StandardFilterStoreOperation, one definition each), and the operators of the kinds it lacks.
--
-- As in 10-dict.sql: filter_definition.filter_sql returns the ids of the filtered table and holds
-- one key '%<part internal name>%' per part. A part given in FILTERADV / FILTERADVJSON / a saved
-- filter ('<part>~<label>~<operator>~<value1>~<value2>') replaces its key with replace_content, where
-- %FieldSQL% is the part's column and %FilterOperatorCondition% the condition of the operator of
-- the part's operator type (1 text, 2 whole numbers) whose kind is the requested one; unused keys
-- become ''. Ids here start at 101 so that they stay clear of 10-dict.sql's.

INSERT INTO filter_operator (id, filter_operator_type_id, name, condition, kind, attribute_type_field_type, prepare_value) VALUES
    (101, 1, 'nie zaczyna się od', 'NOT ilike (%Value1% || ''%'')', 13, 1, 1),
    (102, 1, 'kończy się na', 'ilike (''%'' || %Value1%)', 14, 1, 1),
    (103, 1, 'nie kończy się na', 'NOT ilike (''%'' || %Value1%)', 15, 1, 1),
    (104, 1, 'jedna z', 'ilike ANY (ARRAY[%Value1%])', 10, 1, 3),
    (105, 1, 'żadna z', 'NOT ilike ALL (ARRAY[%Value1%])', 11, 1, 3),
    (106, 2, 'większe od', '> CAST(%Value1% AS integer)', 3, 2, 1),
    (107, 2, 'mniejsze od', '< CAST(%Value1% AS integer)', 4, 2, 1),
    (108, 2, 'pomiędzy', 'BETWEEN CAST(%Value1% AS integer) AND CAST(%Value2% AS integer)', 7, 2, 1),
    (109, 2, 'żadna z', 'NOT IN (%Value1%)', 11, 2, 3),
    (110, 2, 'większe lub równe', '>= CAST(%Value1% AS integer)', 16, 2, 1),
    (111, 2, 'mniejsze lub równe', '<= CAST(%Value1% AS integer)', 17, 2, 1);

INSERT INTO filter_definition (id, internal_name, filter_sql, table_name, version) VALUES
    (101, 'StandardFilterAction',
        'SELECT action.id FROM action WHERE TRUE %fActionID% %fActionGroupID% %fActionTypeID% %fCompanyShortName% %fActionDesc% %fActionTypeName%',
        'action', 1),
    (102, 'StandardFilterInventory',
        'SELECT inventory.id FROM inventory WHERE TRUE %fInventoryID% %fProductStoreID%',
        'inventory', 1),
    (103, 'StandardFilterInvoice',
        'SELECT invoice.id FROM invoice WHERE TRUE %fInvoiceID% %fInvoiceNr%',
        'invoice', 1),
    (104, 'StandardFilterLocation',
        'SELECT location_document.id FROM location_document WHERE TRUE %fLocationDocID% %fLocationDocNr% %fProductStoreID%',
        'location_document', 1),
    (105, 'StandardFilterLocationPlaceSocket',
        'SELECT location_place_socket.id FROM location_place_socket WHERE TRUE %fLocationPlaceSocketID% %fLocationPlaceSocketBarcode% %fLocationPlaceSocketName%',
        'location_place_socket', 1),
    (106, 'StandardFilterOrderSale',
        'SELECT order_group.id FROM order_group WHERE TRUE %fOrderSaleID% %fOrderSaleNr%',
        'order_group', 1),
    (108, 'StandardFilterServices',
        'SELECT complain.id FROM complain WHERE TRUE %fComplainID% %fComplainSerialNo%',
        'complain', 1),
    (109, 'StandardFilterStoreDocument',
        'SELECT store_document.id FROM store_document WHERE TRUE %fStoreDocID% %fStoreDocNr%',
        'store_document', 1),
    (111, 'StandardFilterToDo',
        'SELECT workflow_action.id FROM workflow_action WHERE TRUE %fToDoID% %fWorkerID% %fToDoDesc% %fContractorLogin% %fPreviousActionID%',
        'workflow_action', 1),
    (112, 'StandardFilterToDoAction',
        'SELECT workflow_action.id FROM workflow_action WHERE TRUE %fToDoID% %fWorkerID% %fCompanyShortName% %fToDoDesc% %fContractorLogin%',
        'workflow_action', 1);

INSERT INTO filter_definition_part (id, filter_definition_id, internal_name, name, description, prompt_type, prompt_sql, attribute_type_status, hidden) VALUES
    (101, 101, 'fActionID', 'Id', 'Identyfikator zdarzenia', 0, NULL, 0, 0),
    (102, 101, 'fActionGroupID', 'Sprawa', 'Identyfikator sprawy', 0, NULL, 0, 0),
    (103, 101, 'fActionTypeID', 'Typ', 'Identyfikator typu zdarzenia', 0, NULL, 0, 0),
    (104, 102, 'fInventoryID', 'Id', 'Identyfikator inwentaryzacji', 0, NULL, 0, 0),
    (105, 102, 'fProductStoreID', 'Magazyn', 'Identyfikator magazynu', 0, NULL, 0, 0),
    (106, 103, 'fInvoiceID', 'Id', 'Identyfikator faktury', 0, NULL, 0, 0),
    (107, 103, 'fInvoiceNr', 'Numer', 'Numer faktury', 0, NULL, 0, 0),
    (108, 104, 'fLocationDocID', 'Id', 'Identyfikator dokumentu lokalizacji', 0, NULL, 0, 0),
    (109, 104, 'fLocationDocNr', 'Numer', 'Numer dokumentu', 0, NULL, 0, 0),
    (110, 104, 'fProductStoreID', 'Magazyn', 'Identyfikator magazynu', 0, NULL, 0, 0),
    (111, 105, 'fLocationPlaceSocketID', 'Id', 'Identyfikator gniazda', 0, NULL, 0, 0),
    (112, 105, 'fLocationPlaceSocketBarcode', 'Kod kreskowy', 'Kod kreskowy gniazda', 0, NULL, 0, 0),
    (113, 105, 'fLocationPlaceSocketName', 'Nazwa', 'Nazwa gniazda', 0, NULL, 0, 0),
    (114, 106, 'fOrderSaleID', 'Id', 'Identyfikator zamówienia', 0, NULL, 0, 0),
    (115, 106, 'fOrderSaleNr', 'Numer', 'Numer zamówienia', 0, NULL, 0, 0),
    (122, 108, 'fComplainID', 'Id', 'Identyfikator reklamacji', 0, NULL, 0, 0),
    (123, 108, 'fComplainSerialNo', 'Numer seryjny', 'Numer seryjny reklamowanego produktu', 0, NULL, 0, 0),
    (124, 109, 'fStoreDocID', 'Id', 'Identyfikator dokumentu magazynowego', 0, NULL, 0, 0),
    (125, 109, 'fStoreDocNr', 'Numer', 'Numer dokumentu', 0, NULL, 0, 0),
    (129, 111, 'fToDoID', 'Id', 'Identyfikator zadania', 0, NULL, 0, 0),
    (130, 111, 'fWorkerID', 'Pracownik', 'Identyfikator pracownika', 0, NULL, 0, 0),
    (131, 112, 'fToDoID', 'Id', 'Identyfikator zadania', 0, NULL, 0, 0),
    (132, 112, 'fWorkerID', 'Pracownik', 'Identyfikator pracownika', 0, NULL, 0, 0),
    (133, 112, 'fCompanyShortName', 'Firma', 'Skrót firmy klienta', 0, NULL, 0, 0);

INSERT INTO filter_definition_part_replace (id, filter_definition_part_id, replace_str, field_sql, default_replace, replace_content, multi_replace, filter_operator_type_id) VALUES
    (101, 101, '%fActionID%', 'action.id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (102, 102, '%fActionGroupID%', 'action.action_group_id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (103, 103, '%fActionTypeID%', 'action.action_type_id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (104, 104, '%fInventoryID%', 'inventory.id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (105, 105, '%fProductStoreID%', 'inventory.product_store_id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (106, 106, '%fInvoiceID%', 'invoice.id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (107, 107, '%fInvoiceNr%', 'invoice.nr', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (108, 108, '%fLocationDocID%', 'location_document.id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (109, 109, '%fLocationDocNr%', 'location_document.nr', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (110, 110, '%fProductStoreID%', 'location_document.product_store_id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (111, 111, '%fLocationPlaceSocketID%', 'location_place_socket.id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (112, 112, '%fLocationPlaceSocketBarcode%', 'location_place_socket.barcode', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (113, 113, '%fLocationPlaceSocketName%', 'location_place_socket.name', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (114, 114, '%fOrderSaleID%', 'order_group.id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (115, 115, '%fOrderSaleNr%', 'order_group.nr_order', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (122, 122, '%fComplainID%', 'complain.id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (123, 123, '%fComplainSerialNo%', 'complain.serial_no', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (124, 124, '%fStoreDocID%', 'store_document.id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (125, 125, '%fStoreDocNr%', 'store_document.document_nr', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (129, 129, '%fToDoID%', 'workflow_action.id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (130, 130, '%fWorkerID%', 'workflow_action.worker_id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (131, 131, '%fToDoID%', 'workflow_action.id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (132, 132, '%fWorkerID%', 'workflow_action.worker_id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (133, 133, '%fCompanyShortName%', '(SELECT com.short_name FROM client AS cl, department AS d, company AS com WHERE cl.id = workflow_action.client_id AND cl.department_id = d.id AND d.company_id = com.id)', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1);

SELECT setval('filter_operator_id_seq', (SELECT max(id) FROM filter_operator));
SELECT setval('filter_definition_id_seq', (SELECT max(id) FROM filter_definition));
SELECT setval('filter_definition_part_id_seq', (SELECT max(id) FROM filter_definition_part));
SELECT setval('filter_definition_part_replace_id_seq', (SELECT max(id) FROM filter_definition_part_replace));
