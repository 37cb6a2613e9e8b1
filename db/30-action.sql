-- Actions (CRM events), their attachments, to-dos (workflow steps) and processes.
-- Loaded after 00-core.sql and 10-dict.sql.

-- ---------------------------------------------------------------------------------------------
-- Actions
-- ---------------------------------------------------------------------------------------------
-- Cost kinds of an action's costs (action.action_type_cost_id = cost_subtype.id); 1 'Inne' is the default
CREATE TABLE cost_type (
    id serial PRIMARY KEY,
    name varchar(100) NOT NULL
);
CREATE TABLE cost_subtype (
    id serial PRIMARY KEY,
    name varchar(100) NOT NULL,
    cost_type_id integer NOT NULL REFERENCES cost_type (id)
);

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

-- shared with storedoc
CREATE TABLE cost_document (
    id integer PRIMARY KEY,
    action_id integer,
    nr varchar(100),
    store_document_id integer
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

-- A replaced or deleted attachment's large object is removed with it
CREATE FUNCTION attach_unlink_attachment() RETURNS trigger
    LANGUAGE plpgsql AS $$
BEGIN
    IF OLD.attachment IS NOT NULL
       AND (TG_OP = 'DELETE' OR NEW.attachment IS DISTINCT FROM OLD.attachment)
       AND EXISTS (SELECT 1 FROM pg_largeobject_metadata WHERE oid = OLD.attachment) THEN
        PERFORM lo_unlink(OLD.attachment);
    END IF;
    RETURN NULL;
END
$$;
CREATE TRIGGER attach_unlink_attachment AFTER UPDATE OF attachment OR DELETE ON attach
    FOR EACH ROW EXECUTE PROCEDURE attach_unlink_attachment();

-- The file name without its directory: 'C:\docs\a.pdf' and '/srv/a.pdf' both give 'a.pdf'
CREATE FUNCTION extract_filename(path text) RETURNS text
    LANGUAGE sql IMMUTABLE AS $$
    SELECT regexp_replace(path, '^.*[\\/]', '')
$$;

-- ---------------------------------------------------------------------------------------------
-- Processes (threads of to-dos; workflow_action is in 00-core.sql)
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

-- A new action gets its number (action.action_no) from the action counter: doc_counter.doc_type = 17,
-- the document type of actions. (action.create_worker_id comes from its default in 10-dict.sql.)
CREATE FUNCTION action_before_insert() RETURNS trigger
    LANGUAGE plpgsql AS $$
BEGIN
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

INSERT INTO cost_type (id, name) VALUES (1, 'Inne'), (2, 'Delegacja');
INSERT INTO cost_subtype (id, name, cost_type_id) VALUES (1, 'Inne', 1), (2, 'Przejazd', 2), (3, 'Nocleg', 2);
DO $$ BEGIN
    PERFORM setval('cost_type_id_seq', 2);
    PERFORM setval('cost_subtype_id_seq', 3);
END $$;

-- Action numbers (action.action_no)
INSERT INTO doc_counter (id, name, doc_type, status, active, meta_setting_id, format, digits, reset_period)
VALUES (17, 'Zdarzenia', 17, 1, -1, 1, 'ZD/%N/%Y', 1, 1);

-- Print templates of actions (document type 17)
INSERT INTO report_item (id, itemid, name, status, doc_type, default_report, meta_setting_id) VALUES
    (171, 171, 'Zdarzenie', 0, 17, -1, 1),
    (172, 172, 'Zdarzenie z zadaniami', 0, 17, 0, 1);

-- Parts of the advanced filters of the action, to-do and to-do-with-action lists, added to the
-- definitions of 05-access.sql (StandardFilterAction 101, StandardFilterToDo 111,
-- StandardFilterToDoAction 112), whose filter_sql holds their keys.
-- FILTERADV parts: '<part internal name>~<label>~<operator>~<value1>~<value2>'.
INSERT INTO filter_definition_part (id, filter_definition_id, internal_name, name, description, prompt_type, prompt_sql, attribute_type_status, hidden) VALUES
    (40, 101, 'fCompanyShortName', 'Firma', 'Skrót firmy wiodącego uczestnika', 0, NULL, 0, 0),
    (41, 101, 'fActionDesc', 'Opis', 'Opis zdarzenia', 0, NULL, 0, 0),
    (42, 101, 'fActionTypeName', 'Typ', 'Nazwa typu zdarzenia', 0, NULL, 0, 0),
    (43, 111, 'fToDoDesc', 'Zadanie', 'Opis zadania', 0, NULL, 0, 0),
    (44, 111, 'fContractorLogin', 'Wykonawca', 'Login wykonawcy', 0, NULL, 0, 0),
    (45, 111, 'fPreviousActionID', 'Zdarzenie', 'Identyfikator zdarzenia, po którym jest zadanie', 0, NULL, 0, 0),
    (46, 112, 'fToDoDesc', 'Zadanie', 'Opis zadania', 0, NULL, 0, 0),
    (47, 112, 'fContractorLogin', 'Wykonawca', 'Login wykonawcy', 0, NULL, 0, 0);

INSERT INTO filter_definition_part_replace (id, filter_definition_part_id, replace_str, field_sql, default_replace, replace_content, multi_replace, filter_operator_type_id) VALUES
    (40, 40, '%fCompanyShortName%', '(SELECT com.short_name FROM client AS cl, department AS d, company AS com WHERE cl.id = action.client_id AND cl.department_id = d.id AND d.company_id = com.id)', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (41, 41, '%fActionDesc%', 'action.description', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (42, 42, '%fActionTypeName%', '(SELECT at.name FROM action_type AS at WHERE at.id = action.action_type_id)', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (43, 43, '%fToDoDesc%', 'workflow_action.next', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (44, 44, '%fContractorLogin%', '(SELECT w.login FROM worker AS w WHERE w.id = workflow_action.worker_id)', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (45, 45, '%fPreviousActionID%', 'workflow_action.action_id', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 2),
    (46, 46, '%fToDoDesc%', 'workflow_action.next', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1),
    (47, 47, '%fContractorLogin%', '(SELECT w.login FROM worker AS w WHERE w.id = workflow_action.worker_id)', '', ' AND %FieldSQL% %FilterOperatorCondition%', -1, 1);
