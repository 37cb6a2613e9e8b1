-- Action groups (projects and cases): object/actiongroup
-- Tables, sequences and base rows used by ActionGroupBasicDB and ActionGroupDetailDB.

CREATE TABLE action_group (
    id integer PRIMARY KEY,
    name varchar(255),
    description text,
    action_group_no varchar(64),
    company_id integer,
    worker_id integer,
    principal_id integer,
    priority_id integer,
    action_group_type_id integer,
    action_group_status_id integer,
    action_group_step_id integer,
    action_group_id_superior integer,
    doc_counter_id integer,
    status integer,
    date_open timestamp,
    date_close timestamp,
    date_plan_begin timestamp,
    date_plan_close timestamp,
    implementation_level integer,
    nr_agreement varchar(255),
    date_agreement timestamp,
    info_open_manager integer,
    info_close_before integer,
    info_change_manager integer,
    info_close integer,
    milestone integer,
    acl_inherit integer,
    plan_profit numeric(18,2),
    plan_date_sell date,
    probability_sell numeric(18,2),
    plan_profit_note text,
    plan_margin numeric(18,2),
    predicted_cost_product numeric(18,2),
    predicted_cost_service numeric(18,2),
    predicted_cost_worker numeric(18,2),
    predicted_hours numeric(18,2),
    predicted_income_product numeric(18,2),
    predicted_income_service numeric(18,2),
    action_group_name varchar(255),
    action_group_name2 varchar(255)
);
CREATE SEQUENCE action_group_id_key;

CREATE TABLE action_group_client (
    id integer PRIMARY KEY,
    action_group_id integer NOT NULL REFERENCES action_group(id),
    client_id integer NOT NULL
);
CREATE SEQUENCE action_group_client_id_key;

-- Rows of a deleted group go with it: deleteByID does not remove them itself.
CREATE TABLE action_group_resource_worker (
    id integer PRIMARY KEY,
    action_group_id integer NOT NULL REFERENCES action_group(id) ON DELETE CASCADE,
    worker_id integer NOT NULL,
    function_id integer,
    percent numeric(18,2)
);
CREATE SEQUENCE action_group_resource_worker_id_key;

CREATE TABLE action_group_agreement (
    id integer PRIMARY KEY,
    action_group_id integer NOT NULL REFERENCES action_group(id),
    price_product_id integer,
    vat_id integer,
    net_price numeric(18,2),
    net_price_base numeric(18,2)
);
CREATE SEQUENCE action_group_agreement_id_key;

CREATE TABLE action_group_agr_discount (
    id integer PRIMARY KEY,
    action_group_agreement_id integer NOT NULL REFERENCES action_group_agreement(id)
);
CREATE SEQUENCE action_group_agr_discount_id_key;

CREATE TABLE project (
    id integer PRIMARY KEY,
    name varchar(255),
    worker_id integer
);
CREATE SEQUENCE project_id_key;

CREATE TABLE project_link (
    id integer PRIMARY KEY,
    project_id integer NOT NULL REFERENCES project(id),
    action_group_id integer NOT NULL REFERENCES action_group(id)
);
CREATE SEQUENCE project_link_id_key;

CREATE TABLE rate (
    id integer PRIMARY KEY,
    action_group_id integer REFERENCES action_group(id)
);
CREATE SEQUENCE rate_id_key;

CREATE TABLE rate_history (
    id integer PRIMARY KEY,
    action_group_id integer REFERENCES action_group(id)
);
CREATE SEQUENCE rate_history_id_key;
