-- Product types, prices, the category tree, attachments, stock per store, product instances and the
-- stock movements read by object/producttype, object/instance and object/storeoperation.
-- Flags are integers: -1 = true, 0 = false.

SET client_min_messages = warning;

---------------------------------------------------------------------------------------------------
-- Product types (object/producttype)
---------------------------------------------------------------------------------------------------

CREATE TABLE cn_codes (
    id                           serial PRIMARY KEY,
    code                         varchar(20),
    name                         varchar(255)
);

-- product_type_deliverer: every deliverer of a product type (product_type.deliverer_id is the main one)
CREATE TABLE product_type_deliverer (
    id                           serial PRIMARY KEY,
    product_type_id              integer NOT NULL REFERENCES product_type(id) ON DELETE CASCADE,
    company_id                   integer NOT NULL
);

-- product_options: product_type_option_id is a product type offered as an option of product_type_id
CREATE TABLE product_options (
    id                           serial PRIMARY KEY,
    product_type_id              integer NOT NULL REFERENCES product_type(id) ON DELETE CASCADE,
    product_type_option_id       integer NOT NULL REFERENCES product_type(id) ON DELETE CASCADE
);

CREATE TABLE product_other_name (
    id                           serial PRIMARY KEY,
    product_type_id              integer NOT NULL REFERENCES product_type(id) ON DELETE CASCADE,
    company_id                   integer,
    name                         varchar(255),
    short_name                   varchar(255)
);

-- stuff: product_type_stuff_id is a component of product_type_id
CREATE TABLE stuff (
    id                           serial PRIMARY KEY,
    product_type_id              integer NOT NULL REFERENCES product_type(id) ON DELETE CASCADE,
    product_type_stuff_id        integer NOT NULL REFERENCES product_type(id),
    quantity                     numeric(15,4) NOT NULL DEFAULT 1,
    product_store_id             integer
);

-- Category tree: parent_id NULL (read as 0) marks a root category
CREATE TABLE product_tree_type (
    id                           serial PRIMARY KEY,
    name                         varchar(255) NOT NULL,
    parent_id                    integer REFERENCES product_tree_type(id),
    description                  text
);

CREATE TABLE product_tree (
    id                           serial PRIMARY KEY,
    product_tree_type_id         integer NOT NULL REFERENCES product_tree_type(id) ON DELETE CASCADE,
    product_type_id              integer NOT NULL REFERENCES product_type(id) ON DELETE CASCADE
);

-- attachment is the OID of a large object holding the file; main_photo = -1 marks the main image
CREATE TABLE product_type_attachment (
    id                           serial PRIMARY KEY,
    product_type_id              integer NOT NULL REFERENCES product_type(id) ON DELETE CASCADE,
    name                         varchar(255) NOT NULL,
    note                         text,
    attachment                   oid,
    main_photo                   integer NOT NULL DEFAULT 0
);

-- Stock of a product type in a store. quantity and quantity_real are kept by the stock movements.
CREATE SEQUENCE product_store_group_id_key;
CREATE TABLE product_store_group (
    id                           integer PRIMARY KEY DEFAULT nextval('product_store_group_id_key'),
    product_type_id              integer NOT NULL REFERENCES product_type(id) ON DELETE CASCADE,
    product_store_id             integer NOT NULL REFERENCES product_store(id),
    active                       integer NOT NULL DEFAULT -1,
    quantity                     numeric(15,4) NOT NULL DEFAULT 0,
    quantity_real                numeric(15,4) NOT NULL DEFAULT 0,
    UNIQUE (product_type_id, product_store_id)
);

-- discount rules that apply to single prices
CREATE TABLE discount_price_group (
    id                           serial PRIMARY KEY,
    discount_rule_id             integer NOT NULL REFERENCES discount_rule(id) ON DELETE CASCADE,
    price_product_id             integer NOT NULL REFERENCES price_product(id) ON DELETE CASCADE
);

CREATE TABLE product_package_content (
    id                           serial PRIMARY KEY,
    product_package_id           integer NOT NULL,
    product_type_id              integer NOT NULL REFERENCES product_type(id) ON DELETE CASCADE,
    quantity                     numeric(15,4) NOT NULL DEFAULT 1,
    pcb                          integer NOT NULL DEFAULT 0
);

-- '/'-joined names from the root category down to this one, e.g. '/Tools/Drills'.
CREATE FUNCTION get_product_tree_path(p_product_tree_type_id integer) RETURNS text
LANGUAGE sql STABLE AS $$
    WITH RECURSIVE up(id, name, parent_id, depth) AS (
        SELECT ptt.id, ptt.name, ptt.parent_id, 0
          FROM product_tree_type AS ptt WHERE ptt.id = p_product_tree_type_id
        UNION ALL
        SELECT ptt.id, ptt.name, ptt.parent_id, up.depth + 1
          FROM product_tree_type AS ptt JOIN up ON ptt.id = up.parent_id
         WHERE up.depth < 100
    )
    SELECT COALESCE('/' || string_agg(name, '/' ORDER BY depth DESC), '')
      FROM up;
$$;

---------------------------------------------------------------------------------------------------
-- Product instances: serial items (product_type.instance = -1) and lots (-2) (object/instance)
---------------------------------------------------------------------------------------------------

-- Quantity of each instance in each store, kept by the stock movements of instances
CREATE TABLE product_instance_store (
    product_instance_id          integer NOT NULL REFERENCES product_instance(id) ON DELETE CASCADE,
    product_store_id             integer NOT NULL REFERENCES product_store(id),
    quantity                     numeric(15,4) NOT NULL DEFAULT 0,
    PRIMARY KEY (product_instance_id, product_store_id)
);

---------------------------------------------------------------------------------------------------
-- Stock movements read by object/storeoperation and the instance history read by object/instance.
-- These tables are written by store documents, sale orders and reservations.
---------------------------------------------------------------------------------------------------

-- shared with ordersale
CREATE TABLE order_group (
    id                           integer PRIMARY KEY,
    nr_order                     varchar(100),
    date_create                  timestamp NOT NULL DEFAULT now(),
    doc_counter_id               integer,
    meta_setting_id              integer,
    document_state               integer,
    calculation_precision        integer,
    currency_id                  integer,
    net_value                    numeric(15,4),
    gross_value                  numeric(15,4),
    delivery_number              varchar(255),
    invoice_id                   integer,
    note                         text,
    receiver_department_id       integer,
    receiver_name                varchar(255),
    receiver_nr                  varchar(50),
    receiver_street              varchar(255),
    receiver_postcode            varchar(20),
    receiver_post_office         varchar(255),
    receiver_town                varchar(255),
    receiver_country             varchar(255)
);


-- shared with ordersale
CREATE SEQUENCE order_position_id_key;
CREATE TABLE order_position (
    id                           integer PRIMARY KEY DEFAULT nextval('order_position_id_key'),
    order_group_id               integer NOT NULL,
    price_product_id             integer,
    product_store_id             integer,
    product_unit_id              integer,
    vat_id                       integer,
    currency_id                  integer,
    exchange_id                  integer,
    exchange_rate                numeric(15,6),
    exchange_display             integer,
    name                         varchar(255),
    note                         text,
    sww                          varchar(50),
    quantity                     numeric(15,4),
    delivery_date                timestamp,
    correction                   integer,
    discount_manual              integer,
    net_price                    numeric(15,4),
    gross_price                  numeric(15,4),
    net_price_base               numeric(15,4),
    gross_price_base             numeric(15,4),
    net_price_finally            numeric(15,4),
    gross_price_finally          numeric(15,4),
    org_net_price                numeric(15,4),
    org_gross_price              numeric(15,4),
    org_net_price_base           numeric(15,4),
    org_gross_price_base         numeric(15,4),
    total_net                    numeric(15,4),
    total_with_vat               numeric(15,4),
    total_percent_discount       numeric(15,4)
);

-- shared with storedoc
CREATE TABLE store_document_type (
    id                           integer PRIMARY KEY,
    name                         varchar(50) NOT NULL,
    direct                       integer NOT NULL
);

-- shared with storedocreservation
CREATE SEQUENCE product_quantity_group_id_key;
CREATE TABLE product_quantity_group (
    id                           integer PRIMARY KEY DEFAULT nextval('product_quantity_group_id_key'),
    date_op                      timestamp NOT NULL DEFAULT now(),
    worker_id                    integer,
    order_group_id               integer,
    dependence_action_id         integer,
    calculation_precision        integer NOT NULL DEFAULT 2
);

-- shared with storedoc: a store document header; its id is the product_quantity_group id
CREATE TABLE store_document (
    id                           integer PRIMARY KEY REFERENCES product_quantity_group(id) ON DELETE CASCADE,
    status                       integer NOT NULL,
    document_nr                  varchar(100),
    doc_counter_id               integer,
    meta_setting_id              integer,
    action_id                    integer,
    store_document_id            integer,
    date_create                  timestamp NOT NULL DEFAULT now(),
    date_op                      timestamp,
    date_draw_up                 timestamp,
    order_nr                     varchar(100),
    note                         text,
    recipient_id                 integer,
    confirm_id                   integer,
    draw_up_id                   integer,
    give_up_id                   integer,
    company_name                 varchar(255),
    company_nip                  varchar(50),
    company_street               varchar(255),
    company_nr                   varchar(50),
    company_postcode             varchar(20),
    company_post_office          varchar(255),
    company_town                 varchar(255)
);

-- shared with storedoc: one stock movement (a document position); delivery is the signed quantity
CREATE SEQUENCE product_quantity_id_key;
CREATE TABLE product_quantity (
    id                           integer PRIMARY KEY DEFAULT nextval('product_quantity_id_key'),
    product_quantity_group_id    integer NOT NULL REFERENCES product_quantity_group(id) ON DELETE CASCADE,
    product_type_id              integer NOT NULL,
    product_store_id             integer NOT NULL,
    company_id                   integer,
    order_position_id            integer,
    vat_id                       integer,
    currency_id                  integer,
    status                       integer NOT NULL DEFAULT 0,
    date_op                      timestamp NOT NULL DEFAULT now(),
    delivery                     numeric(15,4) NOT NULL DEFAULT 0,
    net_price                    numeric(15,4) NOT NULL DEFAULT 0,
    operation_value              numeric(15,4),
    mean_avco                    numeric(15,4),
    mean_fifo                    numeric(15,4),
    mean_lifo                    numeric(15,4)
);

-- shared with storedoc: positional inserts need the order (id, action_id, dependence_id)
CREATE SEQUENCE product_instance_group_id_key;
CREATE TABLE product_instance_group (
    id                           integer PRIMARY KEY DEFAULT nextval('product_instance_group_id_key'),
    action_id                    integer,
    dependence_id                integer
);

-- shared with storedoc
CREATE SEQUENCE product_instance_history_id_key;
CREATE TABLE product_instance_history (
    id                           integer PRIMARY KEY DEFAULT nextval('product_instance_history_id_key'),
    product_instance_id          integer NOT NULL REFERENCES product_instance(id) ON DELETE CASCADE,
    product_instance_group_id    integer NOT NULL REFERENCES product_instance_group(id) ON DELETE CASCADE,
    product_store_id             integer,
    quantity                     numeric(15,4),
    net_price                    numeric(15,4)
);

---------------------------------------------------------------------------------------------------
-- Advanced filters of the product lists (FILTERADV '<part>~<label>~<operator>~<value1>~<value2>'),
-- with the text (1) and number (2) operators of 10-dict.sql. fProductTreeTypePath and
-- fProductTreeTypeUnderPath are the parts /api/producttype/tree hands out: the category itself, or
-- the category with everything under it. fProductStoreName also narrows the stores of the
-- quantity lists. fProductTypeCode is the list's code (barcode), fProductTypeBarcode its barcode (barcode2).
---------------------------------------------------------------------------------------------------

WITH d AS (
    INSERT INTO filter_definition (internal_name, filter_sql, table_name) VALUES ('StandardFilterProductType',
        'SELECT product_type.id FROM product_type WHERE TRUE %fProductTypeName% %fProductTypeCode% %fProductTypeBarcode% %fProductTypeID% %fProductStoreName% %fProductTreeTypePath% %fProductTreeTypeUnderPath%',
        'product_type') RETURNING id
), p AS (
    INSERT INTO filter_definition_part (filter_definition_id, internal_name, name, description, prompt_type, attribute_type_status, hidden)
    SELECT d.id, v.internal_name, v.name, v.description, 0, 0, 0 FROM d, (VALUES
        ('fProductTypeName', 'Nazwa', 'Nazwa produktu'),
        ('fProductTypeCode', 'Kod', 'Kod (indeks) produktu'),
        ('fProductTypeBarcode', 'Kod kreskowy', 'Kod kreskowy produktu'),
        ('fProductTypeID', 'Id', 'Identyfikator produktu'),
        ('fProductStoreName', 'Magazyn', 'Nazwa magazynu, w którym produkt jest prowadzony'),
        ('fProductTreeTypePath', 'Kategoria', 'Ścieżka kategorii, np. /Komputery/Laptopy'),
        ('fProductTreeTypeUnderPath', 'Kategoria z podkategoriami', 'Ścieżka kategorii wraz z kategoriami pod nią')
    ) AS v(internal_name, name, description) RETURNING id, internal_name
)
INSERT INTO filter_definition_part_replace (filter_definition_part_id, replace_str, field_sql, default_replace, replace_content, multi_replace, filter_operator_type_id)
SELECT p.id, '%' || p.internal_name || '%', v.field_sql, '', v.content, -1, v.op FROM p JOIN (VALUES
    ('fProductTypeName', 'product_type.name', ' AND %FieldSQL% %FilterOperatorCondition%', 1),
    ('fProductTypeCode', 'product_type.barcode', ' AND %FieldSQL% %FilterOperatorCondition%', 1),
    ('fProductTypeBarcode', 'product_type.barcode2', ' AND %FieldSQL% %FilterOperatorCondition%', 1),
    ('fProductTypeID', 'product_type.id', ' AND %FieldSQL% %FilterOperatorCondition%', 2),
    ('fProductStoreName', 'ps.name',
        ' AND product_type.id IN (SELECT psg.product_type_id FROM product_store_group AS psg JOIN product_store AS ps ON ps.id = psg.product_store_id WHERE psg.active = -1 AND %FieldSQL% %FilterOperatorCondition%)', 1),
    ('fProductTreeTypePath', 'get_product_tree_path(product_tree.product_tree_type_id)',
        ' AND product_type.id IN (SELECT product_tree.product_type_id FROM product_tree WHERE %FieldSQL% %FilterOperatorCondition%)', 1),
    ('fProductTreeTypeUnderPath', 'get_product_tree_path(product_tree.product_tree_type_id)',
        ' AND product_type.id IN (SELECT product_tree.product_type_id FROM product_tree WHERE %FieldSQL% %FilterOperatorCondition% OR %FieldSQL% ilike (%Value1% || ''/%''))', 1)
) AS v(internal_name, field_sql, content, op) USING (internal_name);

WITH d AS (
    INSERT INTO filter_definition (internal_name, filter_sql, table_name) VALUES ('StandardFilterStoreOperation',
        'SELECT product_quantity.id FROM product_quantity LEFT JOIN product_type ON product_type.id = product_quantity.product_type_id LEFT JOIN product_store ON product_store.id = product_quantity.product_store_id WHERE TRUE %fStoreOperationID% %fProductTypeID% %fProductTypeName% %fProductTypeCode% %fProductStoreID% %fProductStoreName% %fCompanyID%',
        'product_quantity') RETURNING id
), p AS (
    INSERT INTO filter_definition_part (filter_definition_id, internal_name, name, description, prompt_type, attribute_type_status, hidden)
    SELECT d.id, v.internal_name, v.name, v.description, 0, 0, 0 FROM d, (VALUES
        ('fStoreOperationID', 'Id', 'Identyfikator operacji'),
        ('fProductTypeID', 'Id produktu', 'Identyfikator produktu'),
        ('fProductTypeName', 'Produkt', 'Nazwa produktu'),
        ('fProductTypeCode', 'Kod', 'Kod (indeks) produktu'),
        ('fProductStoreID', 'Id magazynu', 'Identyfikator magazynu'),
        ('fProductStoreName', 'Magazyn', 'Nazwa magazynu'),
        ('fCompanyID', 'Id firmy', 'Identyfikator kontrahenta')
    ) AS v(internal_name, name, description) RETURNING id, internal_name
)
INSERT INTO filter_definition_part_replace (filter_definition_part_id, replace_str, field_sql, default_replace, replace_content, multi_replace, filter_operator_type_id)
SELECT p.id, '%' || p.internal_name || '%', v.field_sql, '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, v.op FROM p JOIN (VALUES
    ('fStoreOperationID', 'product_quantity.id', 2),
    ('fProductTypeID', 'product_quantity.product_type_id', 2),
    ('fProductTypeName', 'product_type.name', 1),
    ('fProductTypeCode', 'product_type.barcode', 1),
    ('fProductStoreID', 'product_quantity.product_store_id', 2),
    ('fProductStoreName', 'product_store.name', 1),
    ('fCompanyID', 'product_quantity.company_id', 2)
) AS v(internal_name, field_sql, op) USING (internal_name);

-- The instance stock list narrows its stores with fProductStoreName and hands every part on to
-- StandardFilterProductInstance (10-dict.sql), which therefore needs that part too.
UPDATE filter_definition SET filter_sql = filter_sql || ' %fProductStoreName%' WHERE internal_name = 'StandardFilterProductInstance';
WITH p AS (
    INSERT INTO filter_definition_part (filter_definition_id, internal_name, name, description, prompt_type, attribute_type_status, hidden)
    SELECT id, 'fProductStoreName', 'Magazyn', 'Nazwa magazynu, w którym egzemplarz jest', 0, 0, 0
      FROM filter_definition WHERE internal_name = 'StandardFilterProductInstance' RETURNING id
)
INSERT INTO filter_definition_part_replace (filter_definition_part_id, replace_str, field_sql, default_replace, replace_content, multi_replace, filter_operator_type_id)
SELECT p.id, '%fProductStoreName%', 'ps.name', '',
    ' AND product_instance.id IN (SELECT pis.product_instance_id FROM product_instance_store AS pis JOIN product_store AS ps ON ps.id = pis.product_store_id WHERE pis.quantity > 0 AND %FieldSQL% %FilterOperatorCondition%)',
    -1, 1 FROM p;

---------------------------------------------------------------------------------------------------
-- Sample rows for the sample products of 10-dict.sql (laptop 1 with serial numbers, cable 2,
-- service hour 3) in the sample stores (1 main, 3 closed)
---------------------------------------------------------------------------------------------------

INSERT INTO product_tree_type (id, name, parent_id, description) VALUES
    (1, 'Komputery', NULL, 'Sprzęt komputerowy'), (2, 'Laptopy', 1, NULL),
    (3, 'Akcesoria', NULL, NULL), (4, 'Kable', 3, 'Kable i przewody');
INSERT INTO product_tree (product_tree_type_id, product_type_id) VALUES (2, 1), (4, 2);

INSERT INTO product_store_group (id, product_type_id, product_store_id, active, quantity, quantity_real) VALUES
    (1, 1, 1, -1, 2, 2), (2, 2, 1, -1, 50, 50), (3, 1, 3, -1, 1, 1);
INSERT INTO product_instance_store (product_instance_id, product_store_id, quantity) VALUES
    (1, 1, 1), (2, 1, 1), (3, 3, 1);

INSERT INTO price_product (id, price_type_id, product_type_id, net_price, gross_price, price_vat_id) VALUES
    (1, 1, 1, 3000, 3690, NULL), (2, 1, 2, 20, 24.60, NULL), (3, 2, 2, 15, 18.45, NULL),
    (4, 1, 3, 150, 184.50, NULL);

DO $$ BEGIN
    PERFORM setval('product_tree_type_id_seq', (SELECT max(id) FROM product_tree_type));
    PERFORM setval('product_store_group_id_key', (SELECT max(id) FROM product_store_group));
    PERFORM setval('price_product_id_key', (SELECT max(id) FROM price_product));
END $$;
