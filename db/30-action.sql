-- Actions (CRM events), their attachments, to-dos (workflow steps) and processes.
-- Loaded after 00-core.sql and 10-dict.sql.

-- ---------------------------------------------------------------------------------------------
-- Actions
-- ---------------------------------------------------------------------------------------------
CREATE SEQUENCE action_id_key;
CREATE TABLE action (
    id integer PRIMARY KEY,
    action_no varchar(100),
    create_worker_id integer,
    author_id integer,
    action_group_id integer,
    client_id integer,
    action_type_id integer,
    action_type_cost_id integer,
    action_progress_id integer,
    priority_id integer,
    currency_id integer,
    description text,
    description_rv text,
    date_in timestamp,
    date_op timestamp,
    input integer,
    score integer,
    kilometre integer,
    approve_time_cost_action integer,
    approve_time_cost_action_cli integer,
    time_action integer,
    time_action_orginal integer,
    time_action_worker integer,
    time_action_manager integer,
    cost_action double precision,
    cost_action_orginal double precision,
    cost_action_worker double precision,
    cost_action_manager double precision,
    cost_action_desc varchar(1000),
    cost_orginal_invoice_nr varchar(100),
    cost_action_travel double precision,
    cost_action_travel_currency_id integer,
    cost_action_travel_description varchar(1000),
    cost_action_accommodation double precision,
    cost_action_accom_currency_id integer,
    cost_action_accommodation_desc varchar(1000),
    cost_action_allowance double precision,
    cost_action_allowance_curr_id integer
);
CREATE INDEX action_client_id_idx ON action (client_id);
CREATE INDEX action_action_group_id_idx ON action (action_group_id);

-- Other participants of an action (the main one is action.client_id)
CREATE SEQUENCE action_presence_id_key;
CREATE TABLE action_presence (
    id integer PRIMARY KEY,
    action_id integer NOT NULL REFERENCES action (id) ON DELETE CASCADE,
    client_id integer NOT NULL
);

-- Forms filled in for an action (only deleted with the action here)
CREATE TABLE action_forms (
    id serial PRIMARY KEY,
    action_id integer NOT NULL
);

-- Progress allowed (or excluded with exclude = -1) per action type
CREATE TABLE action_progress_type (
    id serial PRIMARY KEY,
    action_type_id integer NOT NULL,
    action_progress_id integer NOT NULL,
    exclude integer NOT NULL DEFAULT 0
);

-- Document headers whose number the action detail shows by action type (id = action.id)
CREATE TABLE offer_group (
    id integer PRIMARY KEY,
    nr_offer varchar(100)
);
CREATE TABLE order_out_group (
    id integer PRIMARY KEY,
    nr_order_out varchar(100)
);
CREATE TABLE order_question_group (
    id integer PRIMARY KEY,
    nr_order_question varchar(100)
);
CREATE TABLE intrastat_group (
    id integer PRIMARY KEY,
    declaration_type varchar(10),
    declaration_kind varchar(20),
    declaration_nr varchar(20),
    declaration_ver varchar(20),
    declaration_month varchar(10),
    declaration_year varchar(10)
);

-- ---------------------------------------------------------------------------------------------
-- Attachments: the file is a PostgreSQL large object (attach.attachment).
-- No foreign key to action: attachments of a just-saved action are written on a connection of
-- their own (ActionAttachDetailDB.saveFile) before the action's transaction commits.
-- ---------------------------------------------------------------------------------------------
CREATE SEQUENCE attach_id_key;
CREATE TABLE attach (
    id integer PRIMARY KEY,
    action_id integer,
    name varchar(1000),
    description varchar(1000),
    nr varchar(100),
    doc_counter_id integer,
    attachment oid,
    attach_size integer,
    attachment_text text,
    status integer NOT NULL DEFAULT 0,
    date_send timestamp DEFAULT now()
);
CREATE INDEX attach_action_id_idx ON attach (action_id);

-- The file name without its directory: 'C:\docs\a.pdf' and '/srv/a.pdf' both give 'a.pdf'
CREATE FUNCTION extract_filename(path text) RETURNS text
    LANGUAGE sql IMMUTABLE AS $$
    SELECT regexp_replace(path, '^.*[\\/]', '')
$$;

-- ---------------------------------------------------------------------------------------------
-- To-dos (workflow steps) and processes (threads of steps)
-- ---------------------------------------------------------------------------------------------
CREATE SEQUENCE workflow_action_group_id_key;
CREATE TABLE workflow_action_group (
    id integer PRIMARY KEY,
    date_open date,
    date_close date,
    nr varchar(100),
    meta_setting_id integer,
    doc_counter_id integer
);

CREATE SEQUENCE workflow_action_id_key;
CREATE TABLE workflow_action (
    id integer PRIMARY KEY,
    action_id integer,
    action_next_id integer,
    next text,
    author_id integer,
    worker_id integer,
    client_id integer,
    action_group_id integer,
    action_type_id integer,
    action_status_id integer,
    workflow_action_group_id integer,
    next_step_type integer NOT NULL DEFAULT 0,
    level integer,
    seen integer NOT NULL DEFAULT 0,
    date_remember timestamp,
    date_exec_plan timestamp,
    date_exec_end timestamp,
    date_exec_real timestamp,
    date_todo_start timestamp DEFAULT now()
);
CREATE INDEX workflow_action_action_id_idx ON workflow_action (action_id);
CREATE INDEX workflow_action_action_next_id_idx ON workflow_action (action_next_id);

-- ---------------------------------------------------------------------------------------------
-- Functions
-- ---------------------------------------------------------------------------------------------

-- sum_comma(x): the values joined with commas ('12,15,18'), NULLs skipped
CREATE FUNCTION sum_comma_step(state text, value varchar) RETURNS text
    LANGUAGE sql IMMUTABLE STRICT AS $$
    SELECT state || ',' || value
$$;
CREATE AGGREGATE sum_comma(varchar) (
    SFUNC = sum_comma_step,
    STYPE = text
);

-- A new action gets its number from the action counter (doc_counter.doc_type = 17, the action
-- document type) and, as creator, the worker of the connection that inserts it (registered by
-- session_granum_add), else its author.
CREATE FUNCTION action_before_insert() RETURNS trigger
    LANGUAGE plpgsql AS $$
BEGIN
    IF NEW.create_worker_id IS NULL THEN
        NEW.create_worker_id := COALESCE(granum_session_worker_id(), NEW.author_id);
    END IF;
    IF NEW.action_no IS NULL THEN
        NEW.action_no := get_no((SELECT id FROM doc_counter WHERE doc_type = 17 AND status = 1 ORDER BY id LIMIT 1),
                                COALESCE(NEW.date_in, now())::date);
    END IF;
    RETURN NEW;
END
$$;
CREATE TRIGGER action_before_insert BEFORE INSERT ON action
    FOR EACH ROW EXECUTE PROCEDURE action_before_insert();

-- ---------------------------------------------------------------------------------------------
-- Base rows
-- ---------------------------------------------------------------------------------------------

-- Action numbers (action.action_no)
INSERT INTO doc_counter (id, name, doc_type, status, active, meta_setting_id, format, digits, reset_period)
VALUES (17, 'Zdarzenia', 17, 1, -1, 1, 'ZD/%N/%Y', 1, 1);
