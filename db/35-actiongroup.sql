-- Action groups (projects and cases): object/actiongroup.
-- action_group, action_group_client, project, the action-group dictionaries, doc_counter 36,
-- get_no and get_worker_tree are in 00-core.sql / 10-dict.sql; here are the other tables
-- ActionGroupDetailDB reads and writes.

CREATE SEQUENCE action_group_resource_worker_id_key;
CREATE SEQUENCE project_link_id_key;

-- Workers (status 1: equipment, other statuses: people) assigned to an action group. The rows go
-- with their group: ActionGroupDetailDB.deleteByID does not remove them itself.
CREATE TABLE action_group_resource_worker (
    id                           integer PRIMARY KEY DEFAULT nextval('action_group_resource_worker_id_key'),
    action_group_id              integer NOT NULL REFERENCES action_group(id) ON DELETE CASCADE,
    worker_id                    integer NOT NULL REFERENCES worker(id),
    function_id                  integer REFERENCES resource_worker_function(id),
    percent                      numeric(14,2) NOT NULL DEFAULT 0
);

-- shared with ordersale. The program takes new ids from price_product_id_key
-- (DataBaseUtils.getNextValID), so the column default does too.
CREATE SEQUENCE price_product_id_key;
CREATE TABLE price_product (
    id                           integer PRIMARY KEY DEFAULT nextval('price_product_id_key'),
    product_type_id              integer REFERENCES product_type(id)
    ,price_type_id               integer REFERENCES price_type(id)
    ,net_price                   numeric(15,4) NOT NULL DEFAULT 0
    ,gross_price                 numeric(15,4) NOT NULL DEFAULT 0
    ,price_vat_id                integer
    ,calc_own_cost_value         numeric(15,4) DEFAULT 0
    ,calc_own_cost_type          integer DEFAULT 0
    ,calc_own_cost_description   varchar(255) DEFAULT ''
    ,calc_owne_cost_exchange_id  integer
    ,calc_tr_country_cost_value  numeric(15,4) DEFAULT 0
    ,calc_tr_country_cost_type   integer DEFAULT 0
    ,calc_tr_country_exchange_id integer
    ,calc_tr_abroad_cost_value   numeric(15,4) DEFAULT 0
    ,calc_tr_abroad_cost_type    integer DEFAULT 0
    ,calc_tr_abroad_exchange_id  integer
    ,calc_duty                   numeric(15,4) DEFAULT 0
    ,calc_margin                 numeric(15,4) DEFAULT 0
    ,calc_service_cost_value     numeric(15,4) DEFAULT 0
    ,calc_service_cost_type      integer DEFAULT 0
    ,calc_service_cost_exchange_id integer
    ,calc_warranty_cost_value    numeric(15,4) DEFAULT 0
    ,calc_warranty_cost_type     integer DEFAULT 0
    ,calc_warrantye_cost_exchange_id integer
    ,calc_section_cost_value     numeric(15,4) DEFAULT 0
    ,calc_section_cost_type      integer DEFAULT 0
    ,calc_sectione_cost_exchange_id integer
    ,calc_price_buy_exchange_id  integer
);

-- Positions (priced products) of an action group's agreement.
CREATE TABLE action_group_agreement (
    id                           serial PRIMARY KEY,
    action_group_id              integer NOT NULL REFERENCES action_group(id),
    price_product_id             integer REFERENCES price_product(id),
    vat_id                       integer REFERENCES vat(id),
    net_price                    numeric(14,2) NOT NULL DEFAULT 0,
    net_price_base               numeric(14,2) NOT NULL DEFAULT 0
);

-- Discounts of an agreement position.
CREATE TABLE action_group_agr_discount (
    id                           serial PRIMARY KEY,
    action_group_agreement_id    integer NOT NULL REFERENCES action_group_agreement(id)
);

-- Projects an action group belongs to.
CREATE TABLE project_link (
    id                           integer PRIMARY KEY DEFAULT nextval('project_link_id_key'),
    project_id                   integer NOT NULL REFERENCES project(id),
    action_group_id              integer NOT NULL REFERENCES action_group(id)
);

-- Rates agreed for an action group, and their history.
CREATE TABLE rate (
    id                           serial PRIMARY KEY,
    action_group_id              integer NOT NULL REFERENCES action_group(id)
);

CREATE TABLE rate_history (
    id                           serial PRIMARY KEY,
    action_group_id              integer NOT NULL REFERENCES action_group(id)
);

