-- 10-dict.sql: the tables read by object/dict/**, object/attribute/** and object/reportbuilder/**
-- (and the company / department / client / region / country rows core reads for the current
-- worker), each with every column the program's SQL uses, plus get_action_progress and sample
-- dictionary rows. Loaded after 00-core.sql (psql -v ON_ERROR_STOP=1). PostgreSQL 15.
-- Flags: -1 = true, 0 = false.

SET client_min_messages = warning;

---------------------------------------------------------------------------------------------------
-- Sequences the program takes ids from explicitly (DataBaseUtils.getNextValID: '<table>_id_key')
---------------------------------------------------------------------------------------------------

CREATE SEQUENCE country_id_key;
CREATE SEQUENCE region_id_key;
CREATE SEQUENCE town_id_key;
CREATE SEQUENCE company_id_key;
CREATE SEQUENCE department_id_key;
CREATE SEQUENCE client_id_key;
CREATE SEQUENCE action_id_key;
CREATE SEQUENCE action_group_id_key;
CREATE SEQUENCE action_group_client_id_key;
CREATE SEQUENCE product_instance_id_key;
CREATE SEQUENCE attribute_action_id_key;
CREATE SEQUENCE attribute_action_group_id_key;
CREATE SEQUENCE attribute_client_id_key;
CREATE SEQUENCE attribute_company_id_key;
CREATE SEQUENCE attribute_department_id_key;

---------------------------------------------------------------------------------------------------
-- Simple dictionaries (id, name, status): status 1 marks the default row where the code asks.
---------------------------------------------------------------------------------------------------

CREATE TABLE currency (
    id                           serial PRIMARY KEY,
    name                         varchar(50) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

-- Exchange tables (rate sources, e.g. 'NBP'); exchange: value of one currency_id in currency2_id.
-- status 1: the source / rate used by default.
CREATE TABLE exchange_name (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE exchange (
    id                           serial PRIMARY KEY,
    exchange_name_id             integer REFERENCES exchange_name(id),
    currency_id                  integer NOT NULL REFERENCES currency(id),
    currency2_id                 integer NOT NULL REFERENCES currency(id),
    value                        numeric(14,6) NOT NULL DEFAULT 1,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE country (
    id                           integer PRIMARY KEY DEFAULT nextval('country_id_key'),
    name                         varchar(100) NOT NULL,
    code                         varchar(10)
);

CREATE TABLE region (
    id                           integer PRIMARY KEY DEFAULT nextval('region_id_key'),
    name                         varchar(100) NOT NULL,
    country_id                   integer REFERENCES country(id)
);

CREATE TABLE town (
    id                           integer PRIMARY KEY DEFAULT nextval('town_id_key'),
    name                         varchar(100) NOT NULL,
    region_id                    integer REFERENCES region(id)
);

CREATE TABLE company_credibility (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE company_function (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE company_group (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE source (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE segment (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE pay (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE priority (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

-- value_vat is the rate in percent, status 0 for a plain rate (other values: exempt, not subject).
CREATE TABLE vat (
    id                           serial PRIMARY KEY,
    value_vat                    numeric(6,2) NOT NULL DEFAULT 0,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE product_type_kind (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE product_unit (
    id                           serial PRIMARY KEY,
    name                         varchar(50) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE resource_worker_function (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

-- direction: -1 out, 1 in, 0 move; status 0 move, 1 give out, 2 receive.
CREATE TABLE location_document_type (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0,
    direction                    integer NOT NULL DEFAULT 0
);

CREATE TABLE complain_type (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL
);

CREATE TABLE complain_guaranty (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

-- To-do statuses (todostatus dictionary).
CREATE TABLE action_status (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE action_group_type (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE action_group_status (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE action_group_step (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0,
    color                        integer NOT NULL DEFAULT 0,
    orderby                      integer NOT NULL DEFAULT 0
);

CREATE TABLE price_type (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0,
    active                       integer NOT NULL DEFAULT -1,
    show                         integer NOT NULL DEFAULT 0,
    all_company                  integer NOT NULL DEFAULT 0,
    currency_id                  integer REFERENCES currency(id)
);

-- discount_type 0: percent, 1: amount.
CREATE TABLE discount_rule (
    id                           serial PRIMARY KEY,
    name                         varchar(255) NOT NULL,
    discount_type                integer NOT NULL DEFAULT 0,
    value                        numeric(14,4) NOT NULL DEFAULT 0,
    date_from                    timestamp,
    date_to                      timestamp,
    enable                       integer NOT NULL DEFAULT -1,
    all_company                  integer NOT NULL DEFAULT 0,
    all_type_price               integer NOT NULL DEFAULT 0
);

---------------------------------------------------------------------------------------------------
-- Companies, departments, clients (contact persons)
---------------------------------------------------------------------------------------------------

-- company: -1 = a company, 0 = a private person. unit_time_action is a divisor (never 0).
CREATE TABLE company (
    id                           integer PRIMARY KEY DEFAULT nextval('company_id_key'),
    company                      integer NOT NULL DEFAULT -1,
    company_name                 varchar(255),
    short_name                   varchar(100),
    nip                          varchar(50),
    regon                        varchar(50),
    status                       integer NOT NULL DEFAULT 0,
    meta_setting_id              integer REFERENCES meta_setting(id),
    worker_id                    integer,
    company_credibility_id       integer,
    company_function_id          integer,
    company_group_id             integer,
    source_id                    integer,
    segment_id                   integer,
    currency_id                  integer,
    default_vat_id               integer,
    pay_id                       integer,
    pay_period                   integer NOT NULL DEFAULT 14,
    price_type_id                integer,
    product_package_id           integer,
    product_package_pcb_id       integer,
    product_package_min_quantity numeric(14,4) NOT NULL DEFAULT 0,
    product_package_only_full    integer NOT NULL DEFAULT 0,
    max_credit_value             numeric(14,2) DEFAULT 0,
    warning_credit_value         numeric(14,2) DEFAULT 0,
    max_day_limit                integer DEFAULT 0,
    warning_day_limit            integer DEFAULT 0,
    min_value_order_sale         numeric(14,2) NOT NULL DEFAULT 0,
    restriction_invoice          integer NOT NULL DEFAULT 0,
    ordersale_recipient          integer NOT NULL DEFAULT 0,
    unit_time_action             integer NOT NULL DEFAULT 1
);

-- status 0: the main (seat) department of the company.
CREATE TABLE department (
    id                           integer PRIMARY KEY DEFAULT nextval('department_id_key'),
    company_id                   integer NOT NULL REFERENCES company(id),
    department_name              varchar(255),
    status                       integer NOT NULL DEFAULT 0,
    base_street                  varchar(255),
    base_nr                      varchar(50),
    base_postcode                varchar(20),
    base_post_office_id          integer,
    base_post_office_box         varchar(50),
    base_town_id                 integer,
    base_region_id               integer,
    post_street                  varchar(255),
    post_nr                      varchar(50),
    post_postcode                varchar(20),
    post_post_office_id          integer,
    post_post_office_box         varchar(50),
    post_town_id                 integer
);

-- status 1: the department's own entry ("the company" as a client row), 0 a contact person,
-- 2 an employee. related_worker_id links an external worker (status 5) to its company.
CREATE TABLE client (
    id                           integer PRIMARY KEY DEFAULT nextval('client_id_key'),
    department_id                integer NOT NULL REFERENCES department(id),
    status                       integer NOT NULL DEFAULT 0,
    active                       integer NOT NULL DEFAULT -1,
    prefix                       varchar(50),
    name                         varchar(100),
    last_name                    varchar(100),
    position                     varchar(100),
    phone                        varchar(50),
    mobile_phone                 varchar(50),
    fax                          varchar(50),
    email                        varchar(255),
    skype                        varchar(100),
    http_address                 varchar(255),
    note                         text,
    latitude                     numeric(12,8),
    longitude                    numeric(12,8),
    worker_id                    integer,
    related_worker_id            integer
);

---------------------------------------------------------------------------------------------------
-- Actions, progress, action groups
---------------------------------------------------------------------------------------------------

-- status: 0 default main type, 1 complaints, 3 (action-group name template), 5 warehouse orders,
-- 9 internal costs.
CREATE TABLE action_type_main (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

CREATE TABLE action_type (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0,
    active                       integer NOT NULL DEFAULT -1,
    action_type_main_id          integer NOT NULL REFERENCES action_type_main(id)
);

-- status: 5 new (default), 3 blocked, 1 done.
CREATE TABLE action_progress (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

-- Progress allowed for an action type: exclude = -1 forbids the pair; when a type has rows with
-- exclude = 0, only those progresses are allowed for it.
CREATE TABLE action_progress_type (
    id                           serial PRIMARY KEY,
    action_type_id               integer NOT NULL REFERENCES action_type(id) ON DELETE CASCADE,
    action_progress_id           integer NOT NULL REFERENCES action_progress(id) ON DELETE CASCADE,
    exclude                      integer NOT NULL DEFAULT 0
);

-- status 5: the automatic 'Nieznana' ("unknown") group of a company.
CREATE TABLE action_group (
    id                           integer PRIMARY KEY DEFAULT nextval('action_group_id_key'),
    name                         varchar(255),
    action_group_name            varchar(255),
    action_group_name2           varchar(255),
    action_group_no              varchar(100),
    description                  text,
    status                       integer NOT NULL DEFAULT 0,
    company_id                   integer REFERENCES company(id),
    worker_id                    integer,
    principal_id                 integer,
    priority_id                  integer,
    action_group_status_id       integer,
    action_group_step_id         integer,
    action_group_type_id         integer,
    action_group_id_superior     integer,
    doc_counter_id               integer,
    acl_inherit                  integer NOT NULL DEFAULT 0,
    date_open                    timestamp,
    date_close                   timestamp,
    date_plan_begin              timestamp,
    date_plan_close              timestamp,
    date_agreement               timestamp,
    nr_agreement                 varchar(100),
    implementation_level         integer NOT NULL DEFAULT 0,
    info_open_manager            integer NOT NULL DEFAULT 0,
    info_change_manager          integer NOT NULL DEFAULT 0,
    info_close                   integer NOT NULL DEFAULT 0,
    info_close_before            integer NOT NULL DEFAULT 0,
    milestone                    integer NOT NULL DEFAULT 0,
    plan_date_sell               timestamp,
    plan_margin                  numeric(14,2),
    plan_profit                  numeric(14,2),
    plan_profit_note             text,
    probability_sell             numeric(6,2),
    predicted_cost_product       numeric(14,2),
    predicted_cost_service       numeric(14,2),
    predicted_cost_worker        numeric(14,2),
    predicted_hours              numeric(14,2),
    predicted_income_product     numeric(14,2),
    predicted_income_service     numeric(14,2)
);

-- Clients (of other companies) taking part in an action group.
CREATE TABLE action_group_client (
    id                           integer PRIMARY KEY DEFAULT nextval('action_group_client_id_key'),
    action_group_id              integer NOT NULL REFERENCES action_group(id) ON DELETE CASCADE,
    client_id                    integer NOT NULL REFERENCES client(id) ON DELETE CASCADE
);

-- create_worker_id: the worker the connection works for (session_granum_add).
CREATE TABLE action (
    id                           integer PRIMARY KEY DEFAULT nextval('action_id_key'),
    action_no                    varchar(100),
    action_type_id               integer REFERENCES action_type(id),
    action_type_cost_id          integer,
    action_progress_id           integer,
    action_group_id              integer REFERENCES action_group(id),
    priority_id                  integer,
    author_id                    integer,
    create_worker_id             integer DEFAULT granum_session_worker_id(),
    client_id                    integer,
    currency_id                  integer,
    date_in                      timestamp,
    date_op                      timestamp,
    description                  text,
    description_rv               text,
    input                        integer NOT NULL DEFAULT 0,
    score                        integer,
    kilometre                    integer,
    time_action                  numeric(14,2),
    time_action_manager          numeric(14,2),
    time_action_orginal          numeric(14,2),
    time_action_worker           numeric(14,2),
    approve_time_cost_action     integer NOT NULL DEFAULT 0,
    approve_time_cost_action_cli integer NOT NULL DEFAULT 0,
    cost_action                  numeric(14,2),
    cost_action_desc             text,
    cost_action_manager          numeric(14,2),
    cost_action_orginal          numeric(14,2),
    cost_action_worker           numeric(14,2),
    cost_orginal_invoice_nr      varchar(100),
    cost_action_travel           numeric(14,2),
    cost_action_travel_currency_id integer,
    cost_action_travel_description text,
    cost_action_accommodation    numeric(14,2),
    cost_action_accom_currency_id integer,
    cost_action_accommodation_desc text,
    cost_action_allowance        numeric(14,2),
    cost_action_allowance_curr_id integer
);

---------------------------------------------------------------------------------------------------
-- Products, stores, packages, instances
---------------------------------------------------------------------------------------------------

-- external -1: visible to B2B clients (status-5 workers); status 2: reservation store.
CREATE TABLE product_store (
    id                           serial PRIMARY KEY,
    name                         varchar(255) NOT NULL,
    note                         text,
    active                       integer NOT NULL DEFAULT -1,
    external                     integer NOT NULL DEFAULT 0,
    status                       integer NOT NULL DEFAULT 0,
    location_doc_change          integer NOT NULL DEFAULT 0,
    base_street                  varchar(255),
    base_nr                      varchar(50),
    base_town_id                 integer REFERENCES town(id)
);

-- instance: 0 goods, -1 serial-numbered instances, -2 lots. type 0: goods, 1: service.
CREATE TABLE product_type (
    id                           serial PRIMARY KEY,
    name                         varchar(255) NOT NULL,
    barcode                      varchar(100),
    barcode2                     varchar(100),
    sww                          varchar(100),
    cn_code_id                   integer,
    company_id                   integer,
    deliverer_id                 integer,
    keeper_id                    integer,
    product_type_kind_id         integer REFERENCES product_type_kind(id),
    product_unit_id              integer REFERENCES product_unit(id),
    vat_id                       integer REFERENCES vat(id),
    instance                     integer NOT NULL DEFAULT 0,
    type                         integer NOT NULL DEFAULT 0,
    status                       integer NOT NULL DEFAULT 0,
    reserve_stuff                integer NOT NULL DEFAULT 0,
    date_plan_delivery           integer NOT NULL DEFAULT 0,
    info                         text,
    note                         text
);

CREATE TABLE product_instance (
    id                           integer PRIMARY KEY DEFAULT nextval('product_instance_id_key'),
    product_type_id              integer NOT NULL REFERENCES product_type(id),
    product_store_id             integer,
    code                         varchar(255) NOT NULL,
    note                         text,
    date_produce                 timestamp,
    date_guarantee               timestamp
);

-- status 1: the default package.
CREATE TABLE product_package (
    id                           serial PRIMARY KEY,
    name                         varchar(255) NOT NULL,
    active                       integer NOT NULL DEFAULT -1,
    status                       integer NOT NULL DEFAULT 0,
    product_type_id              integer,
    price_type_id                integer,
    net_price                    numeric(14,4),
    gross_price                  numeric(14,4)
);

---------------------------------------------------------------------------------------------------
-- Attributes (user-defined fields). attribute_type.status says what they belong to:
-- 0 action, 1 company, 2 product type, 3 service, 4 action group, 5 instance, 6 department,
-- 7 instance history, 8 project, 9 invoice, 10 employee.
-- field_type 0: a pick list (attribute_dictionary rows); other values: free value.
---------------------------------------------------------------------------------------------------

CREATE TABLE attribute_type (
    id                           serial PRIMARY KEY,
    name                         varchar(255) NOT NULL,
    field_type                   integer NOT NULL DEFAULT 1,
    status                       integer NOT NULL DEFAULT 0,
    substatus                    integer NOT NULL DEFAULT 0
);

CREATE TABLE attribute_dictionary (
    id                           serial PRIMARY KEY,
    attribute_type_id            integer NOT NULL REFERENCES attribute_type(id) ON DELETE CASCADE,
    name                         varchar(255)
);

CREATE TABLE attribute_action (
    id                           integer PRIMARY KEY DEFAULT nextval('attribute_action_id_key'),
    action_id                    integer NOT NULL REFERENCES action(id) ON DELETE CASCADE,
    attribute_dictionary_id      integer REFERENCES attribute_dictionary(id),
    value                        text
);

CREATE TABLE attribute_action_group (
    id                           integer PRIMARY KEY DEFAULT nextval('attribute_action_group_id_key'),
    action_group_id              integer NOT NULL REFERENCES action_group(id) ON DELETE CASCADE,
    attribute_dictionary_id      integer REFERENCES attribute_dictionary(id),
    value                        text
);

CREATE TABLE attribute_client (
    id                           integer PRIMARY KEY DEFAULT nextval('attribute_client_id_key'),
    client_id                    integer NOT NULL REFERENCES client(id) ON DELETE CASCADE,
    attribute_dictionary_id      integer REFERENCES attribute_dictionary(id),
    value                        text
);

-- (sic) arrtibute_dictionary_id: the name the program uses.
CREATE TABLE attribute_company (
    id                           integer PRIMARY KEY DEFAULT nextval('attribute_company_id_key'),
    company_id                   integer NOT NULL REFERENCES company(id) ON DELETE CASCADE,
    arrtibute_dictionary_id      integer REFERENCES attribute_dictionary(id),
    value                        text
);

CREATE TABLE attribute_department (
    id                           integer PRIMARY KEY DEFAULT nextval('attribute_department_id_key'),
    department_id                integer NOT NULL REFERENCES department(id) ON DELETE CASCADE,
    attribute_dictionary_id      integer REFERENCES attribute_dictionary(id),
    value                        text
);

-- (sic) produce_type_id: the product type.
CREATE TABLE attribute_product (
    id                           serial PRIMARY KEY,
    produce_type_id              integer NOT NULL REFERENCES product_type(id) ON DELETE CASCADE,
    attribute_dictionary_id      integer REFERENCES attribute_dictionary(id),
    value                        text
);

-- Attributes every new company gets.
CREATE TABLE attribute_company_template (
    id                           serial PRIMARY KEY,
    attribute_type_id            integer NOT NULL REFERENCES attribute_type(id) ON DELETE CASCADE,
    value                        text
);

---------------------------------------------------------------------------------------------------
-- Printing (reportbuilder)
---------------------------------------------------------------------------------------------------

-- Print templates of the report server; itemid is the template id there. doc_type: the kind of
-- document printed (see ReportBuilderPrintDB).
CREATE TABLE report_item (
    id                           serial PRIMARY KEY,
    itemid                       integer NOT NULL,
    name                         varchar(255) NOT NULL,
    status                       integer NOT NULL DEFAULT 0,
    doc_type                     integer NOT NULL,
    default_report               integer NOT NULL DEFAULT 0,
    meta_setting_id              integer NOT NULL REFERENCES meta_setting(id)
);

CREATE TABLE invoice_type (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL
);

-- invoice.id = action.id
CREATE TABLE invoice (
    id                           integer PRIMARY KEY,
    invoice_type_id              integer REFERENCES invoice_type(id),
    nr                           varchar(100),
    date_op                      timestamp,
    total_net                    numeric(14,2) NOT NULL DEFAULT 0,
    total_with_vat               numeric(14,2) NOT NULL DEFAULT 0,
    first_invoice_payment_id     integer,
    worker_id                    integer,
    installment_nearest_pay      numeric(14,2),
    installment_date_limit       date
);

---------------------------------------------------------------------------------------------------
-- Functions
---------------------------------------------------------------------------------------------------

-- Progress ids allowed for an action type. p_mode -1: all of them; any other value: the one
-- (lowest id) whose action_progress.status equals p_mode (5 new, 3 blocked, 1 done).
CREATE FUNCTION get_action_progress(p_action_type_id integer, p_mode integer) RETURNS SETOF integer
LANGUAGE sql STABLE AS $$
    SELECT ap.id
    FROM action_progress ap
    WHERE NOT EXISTS (SELECT 1 FROM action_progress_type apt
                      WHERE apt.action_type_id = p_action_type_id
                        AND apt.action_progress_id = ap.id AND apt.exclude = -1)
      AND (NOT EXISTS (SELECT 1 FROM action_progress_type apt
                       WHERE apt.action_type_id = p_action_type_id AND apt.exclude = 0)
           OR EXISTS (SELECT 1 FROM action_progress_type apt
                      WHERE apt.action_type_id = p_action_type_id
                        AND apt.action_progress_id = ap.id AND apt.exclude = 0))
      AND (p_mode = -1 OR ap.status = p_mode)
    ORDER BY ap.id
    LIMIT CASE WHEN p_mode = -1 THEN NULL ELSE 1 END
$$;

-- ACL rows for new companies, action groups and actions (granum_acl_on_insert, 00-core.sql).
CREATE TRIGGER company_acl_on_insert AFTER INSERT ON company
    FOR EACH ROW EXECUTE FUNCTION granum_acl_on_insert();
CREATE TRIGGER action_group_acl_on_insert AFTER INSERT ON action_group
    FOR EACH ROW EXECUTE FUNCTION granum_acl_on_insert();
CREATE TRIGGER action_acl_on_insert AFTER INSERT ON action
    FOR EACH ROW EXECUTE FUNCTION granum_acl_on_insert();

---------------------------------------------------------------------------------------------------
-- Rows
---------------------------------------------------------------------------------------------------

-- Sample records are made as the administrator, so their ACL rows name it.
DO $$ BEGIN
    PERFORM set_config('granum.worker_id', '2', false);
END $$;

INSERT INTO currency (id, name, status) VALUES (1, 'PLN', 1), (2, 'EUR', 0), (3, 'USD', 0);

INSERT INTO exchange_name (id, name, status) VALUES (1, 'NBP', 1);
INSERT INTO exchange (id, exchange_name_id, currency_id, currency2_id, value, status) VALUES
    (1, 1, 1, 1, 1, 1), (2, 1, 2, 1, 4.30, 0), (3, 1, 3, 1, 4.00, 0);
INSERT INTO country (id, name, code) VALUES (1, 'Polska', 'PL'), (2, 'Niemcy', 'DE');
INSERT INTO region (id, name, country_id) VALUES (1, 'mazowieckie', 1), (2, 'małopolskie', 1), (3, 'Bayern', 2);
INSERT INTO town (id, name, region_id) VALUES (1, 'Warszawa', 1), (2, 'Kraków', 2), (3, 'München', 3);

INSERT INTO company_credibility (id, name, status) VALUES (1, 'Wiarygodny', 1), (2, 'Niesprawdzony', 0), (3, 'Niewiarygodny', 0);
INSERT INTO company_function (id, name, status) VALUES (1, 'Klient', 1), (2, 'Dostawca', 0), (3, 'Producent', 0);
INSERT INTO company_group (id, name, status) VALUES (1, 'Ogólna', 1), (2, 'Hurt', 0), (3, 'Detal', 0);
INSERT INTO source (id, name, status) VALUES (1, 'Nieznane', 1), (2, 'Internet', 0), (3, 'Polecenie', 0);
INSERT INTO segment (id, name, status) VALUES (1, 'Ogólny', 1), (2, 'MŚP', 0), (3, 'Korporacje', 0);
INSERT INTO pay (id, name, status) VALUES (1, 'Przelew', 1), (2, 'Gotówka', 0), (3, 'Karta', 0);
INSERT INTO priority (id, name, status) VALUES (1, 'Normalny', 1), (2, 'Wysoki', 0), (3, 'Niski', 0);
INSERT INTO vat (id, value_vat, status) VALUES (1, 23, 0), (2, 8, 0), (3, 5, 0), (4, 0, 0), (5, 0, 1);
-- product_type_kind.status 1: a service (ProductTypeDetailDB gives its code as pkwiu, other kinds' as cn).
INSERT INTO product_type_kind (id, name, status) VALUES (1, 'Towar', 0), (2, 'Materiał', 0), (3, 'Usługa', 1);
INSERT INTO product_unit (id, name, status) VALUES (1, 'szt.', 0), (2, 'kg', 0), (3, 'godz.', 1);
INSERT INTO resource_worker_function (id, name, status) VALUES (1, 'Kierownik', 1), (2, 'Wykonawca', 0), (3, 'Konsultant', 0);
INSERT INTO location_document_type (id, name, status, direction) VALUES
    (1, 'Przesunięcie', 0, 0), (2, 'Wydanie', 1, -1), (3, 'Przyjęcie', 2, 1);
INSERT INTO complain_type (id, name) VALUES (1, 'Reklamacja towaru'), (2, 'Reklamacja usługi');
INSERT INTO complain_guaranty (id, name, status) VALUES (1, 'Gwarancja', 1), (2, 'Pogwarancyjna', 2), (3, 'Rękojmia', 0);
INSERT INTO action_status (id, name, status) VALUES (1, 'Wykonane', 1), (2, 'Do wykonania', 2), (3, 'Odrzucone', 3), (4, 'Reklamacja', 4);
INSERT INTO action_group_type (id, name, status) VALUES (1, 'Ogólna', 1), (2, 'Projekt', 0);
INSERT INTO action_group_status (id, name, status) VALUES (1, 'Otwarta', 1), (2, 'Zamknięta', 0);
INSERT INTO action_group_step (id, name, status, color, orderby) VALUES
    (1, 'Początek', 1, 16777215, 1), (2, 'Realizacja', 0, 65280, 2), (3, 'Koniec', 0, 255, 3);
INSERT INTO price_type (id, name, status, active, show, all_company, currency_id) VALUES
    (1, 'Detaliczna', 0, -1, -1, -1, 1), (2, 'Hurtowa', 0, -1, 0, 0, 1), (3, 'Eksportowa', 2, -1, 0, 0, 2);
INSERT INTO discount_rule (id, name, discount_type, value, date_from, date_to, enable, all_company, all_type_price) VALUES
    (1, 'Rabat stały 5%', 0, 5, '2000-01-01', '2100-01-01', -1, -1, -1),
    (2, 'Rabat kwotowy 10', 1, 10, '2000-01-01', '2100-01-01', -1, 0, -1),
    (3, 'Promocja archiwalna', 0, 15, '2001-01-01', '2001-12-31', 0, 0, -1);

-- The own company (meta setting 1) and a client company, each with its seat department and
-- its company entry (client status 1).
INSERT INTO company (id, company, company_name, short_name, nip, regon, status, meta_setting_id, worker_id,
                     company_credibility_id, company_function_id, company_group_id, source_id, segment_id,
                     currency_id, default_vat_id, pay_id, pay_period, price_type_id, product_package_id,
                     restriction_invoice, unit_time_action) VALUES
    (1, -1, 'Granum Sp. z o.o.', 'GRANUM', '526-000-12-46', '000000001', 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 14, 1, 1, 0, 1),
    (2, -1, 'Alfa Handel S.A.', 'ALFA', '779-000-00-01', '000000002', 2, NULL, 2, 1, 1, 1, 1, 1, 1, 1, 1, 14, 1, 1, 0, 1);
INSERT INTO department (id, company_id, department_name, status, base_street, base_nr, base_postcode, base_town_id, base_region_id) VALUES
    (1, 1, 'Siedziba', 0, 'Marszałkowska', '1', '00-001', 1, 1),
    (2, 2, 'Siedziba', 0, 'Floriańska', '2', '31-001', 2, 2);
INSERT INTO client (id, department_id, status, active, name, last_name, email) VALUES
    (1, 1, 1, -1, 'Granum Sp. z o.o.', NULL, 'biuro@granum.example'),
    (2, 2, 1, -1, 'Alfa Handel S.A.', NULL, 'biuro@alfa.example'),
    (3, 2, 0, -1, 'Jan', 'Kowalski', 'jan.kowalski@alfa.example');

INSERT INTO action_type_main (id, name, status) VALUES
    (1, 'Zdarzenia', 0), (2, 'Reklamacje', 1), (3, 'Sprawy', 3), (4, 'Zlecenia magazynowe', 5), (5, 'Koszty wewnętrzne', 9);
INSERT INTO action_type (id, name, status, active, action_type_main_id) VALUES
    (1, 'Spotkanie', 47, -1, 1),
    (2, 'Telefon', 1, -1, 1),
    (3, 'Zgłoszenie reklamacji', 2, -1, 2),
    (4, 'Zlecenie magazynowe', 0, -1, 4),
    (5, 'Koszt wewnętrzny', 44, -1, 5),
    (6, 'Archiwalny typ', 0, 0, 1),
    (7, 'Zadanie', 16, -1, 1),
    (9, 'Zamówienie sprzedaży', 49, -1, 1);
INSERT INTO action_progress (id, name, status) VALUES
    (1, 'Nowe', 5), (2, 'W realizacji', 0), (3, 'Wstrzymane', 3), (4, 'Zakończone', 1);
-- 'Telefon' can't be 'Wstrzymane'.
INSERT INTO action_progress_type (action_type_id, action_progress_id, exclude) VALUES (2, 3, -1);

INSERT INTO action_group (id, name, action_group_no, description, status, company_id, worker_id, priority_id,
                          action_group_status_id, action_group_step_id, action_group_type_id, date_open) VALUES
    (1, 'Nieznana', 'SP/1', 'Sprawa domyślna', 5, 1, 2, 1, 1, 1, 1, '2026-01-02'),
    (2, 'Nieznana', 'SP/2', 'Sprawa domyślna', 5, 2, 2, 1, 1, 1, 1, '2026-01-02'),
    (3, 'Wdrożenie systemu', 'SP/3', 'Wdrożenie u klienta Alfa', 0, 1, 2, 1, 1, 2, 2, '2026-02-01');
INSERT INTO action_group_client (id, action_group_id, client_id) VALUES (1, 1, 1), (2, 2, 2), (3, 3, 2), (4, 3, 3);

INSERT INTO product_store (id, name, note, active, external, status, location_doc_change, base_street, base_nr, base_town_id) VALUES
    (1, 'Magazyn główny', 'Warszawa', -1, -1, 0, -1, 'Marszałkowska', '1', 1),
    (2, 'Magazyn rezerwacji', NULL, -1, 0, 2, 0, NULL, NULL, NULL),
    (3, 'Magazyn zamknięty', 'nieczynny', 0, 0, 0, 0, 'Floriańska', '2', 2);

-- Stores are seen only through product_store_rights (ACLProductStore): the administrator role has
-- every right (1 read, 2 insert, 4 update, 8 delete) on every sample store.
INSERT INTO product_store_rights (product_store_id, worker_id, worker_role_id, rights_level)
SELECT id, NULL, 1, 15 FROM product_store ORDER BY id;

INSERT INTO product_type (id, name, barcode, product_type_kind_id, product_unit_id, vat_id, instance, type, status) VALUES
    (1, 'Laptop', '5900000000011', 1, 1, 1, -1, 0, 0),
    (2, 'Kabel zasilający', '5900000000028', 2, 1, 1, 0, 0, 0),
    (3, 'Godzina serwisu', 'SERW-1H', 3, 3, 1, 0, 1, 0);
INSERT INTO product_instance (id, product_type_id, product_store_id, code, note) VALUES
    (1, 1, 1, 'SN-0001', NULL), (2, 1, 1, 'SN-0002', NULL), (3, 1, 3, 'SN-0003', 'uszkodzony');

INSERT INTO product_package (id, name, active, status, product_type_id, price_type_id, net_price, gross_price) VALUES
    (1, 'Sztuka', -1, 1, NULL, NULL, NULL, NULL),
    (2, 'Karton 10 szt.', -1, 0, 2, 1, 90, 110.70),
    (3, 'Paleta', 0, 0, NULL, NULL, NULL, NULL);

INSERT INTO attribute_type (id, name, field_type, status, substatus) VALUES
    (1,  'Źródło zdarzenia', 0, 0, 0),
    (2,  'Branża', 0, 1, 0),
    (3,  'Numer w systemie klienta', 1, 1, 0),
    (4,  'Kolor', 0, 2, 0),
    (5,  'Zakres usługi', 1, 3, 0),
    (6,  'Etap sprzedaży', 0, 4, 0),
    (7,  'Data kalibracji', 2, 5, 0),
    (8,  'Godziny otwarcia', 1, 6, 0),
    (9,  'Opis zmiany', 1, 7, 0),
    (10, 'Kod projektu', 1, 8, 0),
    (11, 'Numer zamówienia klienta', 1, 9, 0),
    (12, 'Rozmiar odzieży', 0, 10, 0);
INSERT INTO attribute_dictionary (id, attribute_type_id, name) VALUES
    (1, 1, 'Telefon'), (2, 1, 'E-mail'),
    (3, 2, 'Handel'), (4, 2, 'Produkcja'),
    (5, 3, NULL),
    (6, 4, 'Czarny'), (7, 4, 'Srebrny'),
    (8, 5, NULL),
    (9, 6, 'Oferta'), (10, 6, 'Negocjacje'),
    (11, 7, NULL), (12, 8, NULL), (13, 9, NULL), (14, 10, NULL), (15, 11, NULL),
    (16, 12, 'M'), (17, 12, 'L');

-- doc_type as the code prints (ReportBuilderPrintDB): 17 actions, 24 sale orders, invoices by type
-- (invoiceIDToDocType: a VAT invoice 1, a correction 6, ...); 3 store documents, which the code
-- prints only through /api/reportbuilder/{docType} (templates of the report server).
INSERT INTO report_item (id, itemid, name, status, doc_type, default_report, meta_setting_id) VALUES
    (1, 101, 'Zamówienie sprzedaży', 0, 24, -1, 1),
    (2, 102, 'Zamówienie sprzedaży (bez cen)', 0, 24, 0, 1),
    (3, 201, 'Faktura VAT', 0, 1, -1, 1),
    (4, 301, 'Dokument magazynowy', 0, 3, -1, 1);

-- Advanced-filter definitions the dictionaries use (company, actiongroup / actiongroupcompany,
-- instance). FILTERADV parts: '<part internal name>~<label>~<operator>~<value1>~<value2>'.
-- Operator type 1: text (prepare_value 1 quotes the value); type 2: whole numbers.
INSERT INTO filter_operator (id, filter_operator_type_id, name, condition, kind, attribute_type_field_type, prepare_value) VALUES
    (1, 1, 'równa się',        'ilike %Value1%', 1, 1, 1),
    (2, 1, 'różne od',         'NOT ilike %Value1%', 2, 1, 1),
    (3, 1, 'zawiera',          'ilike (''%'' || %Value1% || ''%'')', 5, 1, 1),
    (4, 1, 'nie zawiera',      'NOT ilike (''%'' || %Value1% || ''%'')', 6, 1, 1),
    (5, 1, 'zaczyna się od',   'ilike (%Value1% || ''%'')', 12, 1, 1),
    (6, 2, 'równa się',        '= CAST(%Value1% AS integer)', 1, 2, 1),
    (7, 2, 'różne od',         '<> CAST(%Value1% AS integer)', 2, 2, 1),
    (8, 2, 'jedna z',          'IN (%Value1%)', 10, 2, 2);

INSERT INTO filter_definition (id, internal_name, filter_sql, table_name, version) VALUES
    (1, 'StandardFilterCompany',
        'SELECT company.id FROM company WHERE TRUE %fCompanyShortName% %fCompanyName% %fNip% %fCompanyID%',
        'company', 1),
    (2, 'StandardFilterActionGroup',
        'SELECT action_group.id FROM action_group WHERE TRUE %fCompanyShortName% %fActionGroupName% %fActionGroupNo%',
        'action_group', 1),
    (3, 'StandardFilterProductInstance',
        'SELECT product_instance.id FROM product_instance LEFT JOIN product_type ON product_type.id = product_instance.product_type_id WHERE TRUE %fSerialNr% %fProductTypeName% %fProductTypeID%',
        'product_instance', 1);

INSERT INTO filter_definition_part (id, filter_definition_id, internal_name, name, description, prompt_type, prompt_sql, attribute_type_status, hidden) VALUES
    (1, 1, 'fCompanyShortName', 'Skrót', 'Skrót nazwy firmy', 0, NULL, 0, 0),
    (2, 1, 'fCompanyName', 'Nazwa', 'Pełna nazwa firmy', 0, NULL, 0, 0),
    (3, 1, 'fNip', 'NIP', 'NIP (bez separatorów)', 0, NULL, 0, 0),
    (4, 1, 'fCompanyID', 'Id', 'Identyfikator firmy', 0, NULL, 0, 0),
    (5, 2, 'fCompanyShortName', 'Firma', 'Skrót firmy prowadzącej lub uczestniczącej', 0, NULL, 0, 0),
    (6, 2, 'fActionGroupName', 'Nazwa', 'Nazwa sprawy', 0, NULL, 0, 0),
    (7, 2, 'fActionGroupNo', 'Numer', 'Numer sprawy', 0, NULL, 0, 0),
    (8, 3, 'fSerialNr', 'Numer seryjny', 'Numer seryjny / partii', 0, NULL, 0, 0),
    (9, 3, 'fProductTypeName', 'Produkt', 'Nazwa produktu', 0, NULL, 0, 0),
    (10, 3, 'fProductTypeID', 'Id produktu', 'Identyfikator produktu', 0, NULL, 0, 0);

INSERT INTO filter_definition_part_replace (id, filter_definition_part_id, replace_str, field_sql, default_replace, replace_content, multi_replace, filter_operator_type_id) VALUES
    (1, 1, '%fCompanyShortName%', 'company.short_name', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (2, 2, '%fCompanyName%', 'company.company_name', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (3, 3, '%fNip%', 'compact_nip(company.nip)', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (4, 4, '%fCompanyID%', 'company.id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (5, 5, '%fCompanyShortName%', 'c.short_name', '',
        ' AND action_group.id IN (SELECT ag.id FROM action_group ag JOIN company c ON c.id = ag.company_id WHERE %FieldSQL% %FilterOperatorCondition% UNION SELECT agc.action_group_id FROM action_group_client agc JOIN client cl ON cl.id = agc.client_id JOIN department d ON d.id = cl.department_id JOIN company c ON c.id = d.company_id WHERE %FieldSQL% %FilterOperatorCondition%)',
        -1, 1),
    (6, 6, '%fActionGroupName%', 'action_group.name', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (7, 7, '%fActionGroupNo%', 'action_group.action_group_no', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (8, 8, '%fSerialNr%', 'product_instance.code', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (9, 9, '%fProductTypeName%', 'product_type.name', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (10, 10, '%fProductTypeID%', 'product_instance.product_type_id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2);

INSERT INTO invoice_type (id, name) VALUES (1, 'Faktura VAT'), (2, 'Faktura korygująca'), (3, 'Paragon');

DO $$ BEGIN
    PERFORM setval('currency_id_seq', (SELECT max(id) FROM currency));
    PERFORM setval('exchange_name_id_seq', (SELECT max(id) FROM exchange_name));
    PERFORM setval('exchange_id_seq', (SELECT max(id) FROM exchange));
    PERFORM setval('country_id_key', (SELECT max(id) FROM country));
    PERFORM setval('region_id_key', (SELECT max(id) FROM region));
    PERFORM setval('town_id_key', (SELECT max(id) FROM town));
    PERFORM setval('company_credibility_id_seq', (SELECT max(id) FROM company_credibility));
    PERFORM setval('company_function_id_seq', (SELECT max(id) FROM company_function));
    PERFORM setval('company_group_id_seq', (SELECT max(id) FROM company_group));
    PERFORM setval('source_id_seq', (SELECT max(id) FROM source));
    PERFORM setval('segment_id_seq', (SELECT max(id) FROM segment));
    PERFORM setval('pay_id_seq', (SELECT max(id) FROM pay));
    PERFORM setval('priority_id_seq', (SELECT max(id) FROM priority));
    PERFORM setval('vat_id_seq', (SELECT max(id) FROM vat));
    PERFORM setval('product_type_kind_id_seq', (SELECT max(id) FROM product_type_kind));
    PERFORM setval('product_unit_id_seq', (SELECT max(id) FROM product_unit));
    PERFORM setval('resource_worker_function_id_seq', (SELECT max(id) FROM resource_worker_function));
    PERFORM setval('location_document_type_id_seq', (SELECT max(id) FROM location_document_type));
    PERFORM setval('complain_type_id_seq', (SELECT max(id) FROM complain_type));
    PERFORM setval('complain_guaranty_id_seq', (SELECT max(id) FROM complain_guaranty));
    PERFORM setval('action_status_id_seq', (SELECT max(id) FROM action_status));
    PERFORM setval('action_group_type_id_seq', (SELECT max(id) FROM action_group_type));
    PERFORM setval('action_group_status_id_seq', (SELECT max(id) FROM action_group_status));
    PERFORM setval('action_group_step_id_seq', (SELECT max(id) FROM action_group_step));
    PERFORM setval('price_type_id_seq', (SELECT max(id) FROM price_type));
    PERFORM setval('discount_rule_id_seq', (SELECT max(id) FROM discount_rule));
    PERFORM setval('company_id_key', (SELECT max(id) FROM company));
    PERFORM setval('department_id_key', (SELECT max(id) FROM department));
    PERFORM setval('client_id_key', (SELECT max(id) FROM client));
    PERFORM setval('action_type_main_id_seq', (SELECT max(id) FROM action_type_main));
    PERFORM setval('action_type_id_seq', (SELECT max(id) FROM action_type));
    PERFORM setval('action_progress_id_seq', (SELECT max(id) FROM action_progress));
    PERFORM setval('action_group_id_key', (SELECT max(id) FROM action_group));
    PERFORM setval('action_group_client_id_key', (SELECT max(id) FROM action_group_client));
    PERFORM setval('product_store_id_seq', (SELECT max(id) FROM product_store));
    PERFORM setval('product_type_id_seq', (SELECT max(id) FROM product_type));
    PERFORM setval('product_instance_id_key', (SELECT max(id) FROM product_instance));
    PERFORM setval('product_package_id_seq', (SELECT max(id) FROM product_package));
    PERFORM setval('attribute_type_id_seq', (SELECT max(id) FROM attribute_type));
    PERFORM setval('attribute_dictionary_id_seq', (SELECT max(id) FROM attribute_dictionary));
    PERFORM setval('report_item_id_seq', (SELECT max(id) FROM report_item));
    PERFORM setval('invoice_type_id_seq', (SELECT max(id) FROM invoice_type));
    PERFORM setval('filter_operator_id_seq', (SELECT max(id) FROM filter_operator));
    PERFORM setval('filter_definition_id_seq', (SELECT max(id) FROM filter_definition));
    PERFORM setval('filter_definition_part_id_seq', (SELECT max(id) FROM filter_definition_part));
    PERFORM setval('filter_definition_part_replace_id_seq', (SELECT max(id) FROM filter_definition_part_replace));
END $$;

DO $$ BEGIN
    PERFORM set_config('granum.worker_id', '', false);
END $$;
