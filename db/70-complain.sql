-- Complaints (object/complain): the complaint steps, the materials used in a realization, and the
-- action types of the steps.
---------------------------------------------------------------------------------------------------

-- One row per step of a complaint (notification, transference, realization, acceptance,
-- resignation). The id is the step's action id; binder holds the notification's id in every step
-- of one complaint, previous_id the step before.
CREATE TABLE complain (
    id                           integer PRIMARY KEY REFERENCES action(id),
    binder                       integer,
    previous_id                  integer,
    name                         varchar(100),
    last_name                    varchar(100),
    phone                        varchar(50),
    complain_type_id             integer REFERENCES complain_type(id),
    complain_guaranty_id         integer REFERENCES complain_guaranty(id),
    produce_name                 varchar(255),
    produce_type_id              integer REFERENCES product_type(id),
    producer_id                  integer REFERENCES company(id),
    sale_date                    date,
    serial_no                    varchar(100),
    price_estimate               numeric(15,4),
    address_town_id              integer REFERENCES town(id),
    address_street               varchar(255),
    address_nr                   varchar(50),
    next_step_worker             integer REFERENCES worker(id),
    action_status_id             integer REFERENCES action_status(id),
    delivery_number              varchar(100)
);
CREATE INDEX complain_binder_idx ON complain (binder);

-- Progress of a material or service used in a realization; status 4 is the default one.
CREATE TABLE service_progress (
    id                           serial PRIMARY KEY,
    name                         varchar(100) NOT NULL,
    status                       integer NOT NULL DEFAULT 0
);

-- Materials and services used in a realization step (complain_id is the realization's id). The
-- program takes the id from service_product_position_id_key (DataBaseUtils.getNextValID).
CREATE SEQUENCE service_product_position_id_key;
CREATE TABLE service_product_position (
    id                           integer PRIMARY KEY DEFAULT nextval('service_product_position_id_key'),
    complain_id                  integer NOT NULL REFERENCES complain(id),
    product_type_id              integer NOT NULL REFERENCES product_type(id),
    product_count                numeric(15,4) NOT NULL DEFAULT 0,
    product_store_id             integer REFERENCES product_store(id),
    author_id                    integer REFERENCES worker(id),
    date_start                   timestamp,
    date_stop                    timestamp,
    service_progress_id          integer REFERENCES service_progress(id)
);

INSERT INTO service_progress (id, name, status) VALUES
    (1, 'Nowe', 4), (2, 'W trakcie', 5), (3, 'Wykonane', 1);
SELECT setval(pg_get_serial_sequence('service_progress', 'id'), (SELECT max(id) FROM service_progress));

-- Action types of the complaint steps, looked up by action_type.status: 3 notification,
-- 4 transference, 43 realization, 5 acceptance (hand-over), 6 resignation. The action code looks
-- an action type up by status within the first action_type_main row, so they sit under id 1.
INSERT INTO action_type (id, name, status, active, action_type_main_id) VALUES
    (40, 'Zgłoszenie', 3, -1, 1),
    (41, 'Przekazanie', 4, -1, 1),
    (42, 'Realizacja', 43, -1, 1),
    (43, 'Odbiór', 5, -1, 1),
    (44, 'Rezygnacja', 6, -1, 1);
SELECT setval(pg_get_serial_sequence('action_type', 'id'), (SELECT max(id) FROM action_type));

-- A notification without a producer gets the company 'Nieznany' ("unknown").
INSERT INTO company (company, company_name, short_name, status)
VALUES (-1, 'Producent nieznany', 'Nieznany', 0);
