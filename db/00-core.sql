-- 00-core.sql: tables, sequences, functions and base rows of core/** and task/**.
-- Loaded first (psql -v ON_ERROR_STOP=1). PostgreSQL 15.
-- Flags follow the program's convention: -1 = true, 0 = false.

SET client_min_messages = warning;

---------------------------------------------------------------------------------------------------
-- Settings
---------------------------------------------------------------------------------------------------

-- One row. access_rights_mode: 0 = role checks only (what ACLDomain assumes when nothing is set),
-- -1 = role + ACL, -2 = ACL only.
CREATE TABLE global_setting (
    id                           serial PRIMARY KEY,
    access_rights_mode           integer NOT NULL DEFAULT 0,
    gus_regon_user_key           varchar(255),
    installment_nearest_pay_date date NOT NULL DEFAULT current_date
);

-- The "own company" settings; berberis.metasetting.id points at one row.
CREATE TABLE meta_setting (
    id                           serial PRIMARY KEY,
    name                         varchar(255),
    currency                     varchar(50),
    cost_method                  integer NOT NULL DEFAULT 0,
    nip_unique                   integer NOT NULL DEFAULT 0,
    pay_id                       integer,
    pay_period                   integer NOT NULL DEFAULT 14,
    action_group_names_template  varchar(255)
);

---------------------------------------------------------------------------------------------------
-- Workers, roles, module options (log-in and authorities)
---------------------------------------------------------------------------------------------------

CREATE TABLE worker_role (
    id                           serial PRIMARY KEY,
    name                         varchar(255)
);

-- status: 0 employee, 4 "all workers" pseudo-worker, 5 external client, 6 system operator.
CREATE TABLE worker (
    id                           serial PRIMARY KEY,
    login                        varchar(100) NOT NULL UNIQUE,
    passwd                       varchar(255),
    name                         varchar(100),
    last_name                    varchar(100),
    status                       integer NOT NULL DEFAULT 0,
    active                       integer NOT NULL DEFAULT -1,
    administrator                integer NOT NULL DEFAULT 0,
    worker_role_id               integer REFERENCES worker_role(id),
    barcode                      varchar(100),
    email                        varchar(255),
    mobil_phone                  varchar(50)
);

-- A worker inherits the rights of the groups / supervisors listed here (see get_worker_tree).
CREATE TABLE worker_tree (
    id                           serial PRIMARY KEY,
    worker_id                    integer NOT NULL REFERENCES worker(id) ON DELETE CASCADE,
    parent_worker_id             integer NOT NULL REFERENCES worker(id) ON DELETE CASCADE,
    UNIQUE (worker_id, parent_worker_id)
);

-- privilege codes: see core/acl/AccessRightsRoleDomain (1-4 company, 5-8 project, 9-12 action
-- group, 13-16 action, 21-24 invoice, 148-152 to-do, 153-154 communicator).
-- worker_id NULL or 0 with status 0 = all records; NULL with status 1 = own records.
CREATE TABLE worker_role_priv (
    id                           serial PRIMARY KEY,
    worker_role_id               integer NOT NULL REFERENCES worker_role(id) ON DELETE CASCADE,
    worker_id                    integer,
    status                       integer NOT NULL DEFAULT 0,
    privilege                    integer NOT NULL
);

CREATE TABLE granum_app (
    id                           serial PRIMARY KEY,
    internal_name                varchar(100) NOT NULL UNIQUE,
    name                         varchar(255),
    description                  text,
    app_type                     integer NOT NULL DEFAULT 0,
    url                          varchar(255),
    min_ver_granum_server        varchar(50),
    worker_internal              integer NOT NULL DEFAULT -1,
    worker_external              integer NOT NULL DEFAULT 0
);

-- Rows are added at start-up for every module_option_permissions.json entry missing here
-- (module_id 11).
CREATE TABLE module_option (
    id                           serial PRIMARY KEY,
    module_id                    integer NOT NULL DEFAULT 11,
    internal_name                varchar(255) NOT NULL,
    name                         varchar(255),
    description                  text,
    module_option_type           varchar(50)
);

CREATE TABLE granum_app_module_option (
    id                           serial PRIMARY KEY,
    granum_app_id                integer NOT NULL REFERENCES granum_app(id) ON DELETE CASCADE,
    module_option_id             integer NOT NULL REFERENCES module_option(id) ON DELETE CASCADE
);

-- url 'ALLINMODULEOPTION' grants every url of the module option.
CREATE TABLE granum_app_permissions (
    id                           serial PRIMARY KEY,
    granum_app_module_option_id  integer NOT NULL REFERENCES granum_app_module_option(id) ON DELETE CASCADE,
    url                          varchar(255) NOT NULL,
    permissions_get              integer NOT NULL DEFAULT 0,
    permissions_put              integer NOT NULL DEFAULT 0,
    permissions_post             integer NOT NULL DEFAULT 0,
    permissions_delete           integer NOT NULL DEFAULT 0,
    permissions_anonymous_get    integer NOT NULL DEFAULT 0
);

CREATE TABLE worker_module_option (
    id                           serial PRIMARY KEY,
    worker_id                    integer NOT NULL REFERENCES worker(id) ON DELETE CASCADE,
    module_option_id             integer REFERENCES module_option(id) ON DELETE CASCADE,
    granum_app_id                integer REFERENCES granum_app(id) ON DELETE CASCADE
);

CREATE TABLE granum_app_config (
    id                           serial PRIMARY KEY,
    granum_app_id                integer NOT NULL REFERENCES granum_app(id) ON DELETE CASCADE,
    worker_id                    integer,
    config                       text
);

-- Addresses this back end answers on (written by AddressConfig at start-up). int4 columns only.
CREATE TABLE granum_address (
    id                           serial PRIMARY KEY,
    name                         varchar(255),
    address                      varchar(255),
    port                         integer,
    ssl                          integer NOT NULL DEFAULT 0,
    mask                         varchar(255),
    active                       integer NOT NULL DEFAULT -1,
    manual                       integer NOT NULL DEFAULT 0,
    priority                     integer NOT NULL DEFAULT 0,
    address_availability         integer NOT NULL DEFAULT 0
);

-- Report servers (GranumWin) that print documents. address '%DatabaseAddress%' stands for the
-- host of the database the back end uses. is_alive comes from date_alive (refreshed by the server).
CREATE TABLE granum_win_address (
    id                           serial PRIMARY KEY,
    name                         varchar(255),
    address                      varchar(255) NOT NULL,
    port                         integer NOT NULL,
    ssl                          integer NOT NULL DEFAULT 0,
    priority                     integer NOT NULL DEFAULT 0,
    active                       integer NOT NULL DEFAULT -1,
    address_availability         integer NOT NULL DEFAULT 0,
    date_alive                   timestamp
);

-- User events: functions run before (filter_when 1) or after (2) matching API requests;
-- required_param_run_user_event -1: only for requests that carry the runUserEvent parameter.
CREATE TABLE granum_user_events (
    id                           serial PRIMARY KEY,
    name                         varchar(255),
    active                       integer NOT NULL DEFAULT -1,
    function_name                varchar(255) NOT NULL,
    filter_when                  integer NOT NULL DEFAULT 1,
    filter_worker_id             integer,
    filter_granum_app_id         integer REFERENCES granum_app(id) ON DELETE SET NULL,
    filter_url                   varchar(255) NOT NULL,
    filter_method                varchar(20) NOT NULL,
    required_param_run_user_event integer NOT NULL DEFAULT 0
);

---------------------------------------------------------------------------------------------------
-- Sessions and tokens
---------------------------------------------------------------------------------------------------

-- One "global session" per worker.
CREATE TABLE current_session (
    id                           serial PRIMARY KEY,
    worker_id                    integer NOT NULL UNIQUE REFERENCES worker(id) ON DELETE CASCADE,
    global_session_uuid          uuid NOT NULL DEFAULT gen_random_uuid()
);

---------------------------------------------------------------------------------------------------
-- Records the role / ACL checks of core/acl read directly (projects, to-dos)
---------------------------------------------------------------------------------------------------

CREATE SEQUENCE workflow_action_id_key;

CREATE TABLE project (
    id                           serial PRIMARY KEY,
    name                         varchar(255) NOT NULL,
    worker_id                    integer
);

-- To-dos. level: 0 first step, 1 next step, 2 further; date_todo_start: when it was created.
CREATE TABLE workflow_action (
    id                           integer PRIMARY KEY DEFAULT nextval('workflow_action_id_key'),
    workflow_action_group_id     integer,
    action_group_id              integer,
    action_id                    integer,
    action_next_id               integer,
    action_status_id             integer,
    action_type_id               integer,
    author_id                    integer,
    worker_id                    integer,
    client_id                    integer,
    level                        integer NOT NULL DEFAULT 0,
    next                         text,
    next_step_type               integer NOT NULL DEFAULT 0,
    seen                         integer NOT NULL DEFAULT 0,
    date_exec_plan               timestamp,
    date_exec_real               timestamp,
    date_exec_end                timestamp,
    date_remember                timestamp,
    date_todo_start              timestamp NOT NULL DEFAULT now()
);

---------------------------------------------------------------------------------------------------
-- ACL (used when global_setting.access_rights_mode is -1 or -2)
---------------------------------------------------------------------------------------------------

CREATE TABLE company_acl (
    id serial PRIMARY KEY, company_id integer NOT NULL, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false,
    right_update boolean NOT NULL DEFAULT false,
    right_delete boolean NOT NULL DEFAULT false,
    right_select boolean NOT NULL DEFAULT false,
    right_right boolean NOT NULL DEFAULT false,
    right_select_cost boolean NOT NULL DEFAULT false,
    right_update_cost boolean NOT NULL DEFAULT false
);
CREATE TABLE action_acl (
    id serial PRIMARY KEY, action_id integer NOT NULL, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false,
    right_update boolean NOT NULL DEFAULT false,
    right_delete boolean NOT NULL DEFAULT false,
    right_select boolean NOT NULL DEFAULT false,
    right_right boolean NOT NULL DEFAULT false,
    right_select_cost boolean NOT NULL DEFAULT false,
    right_update_cost boolean NOT NULL DEFAULT false
);
CREATE TABLE action_group_acl (
    id serial PRIMARY KEY, action_group_id integer NOT NULL, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false,
    right_update boolean NOT NULL DEFAULT false,
    right_delete boolean NOT NULL DEFAULT false,
    right_select boolean NOT NULL DEFAULT false,
    right_right boolean NOT NULL DEFAULT false,
    right_select_cost boolean NOT NULL DEFAULT false,
    right_update_cost boolean NOT NULL DEFAULT false,
    right_select_finance boolean NOT NULL DEFAULT false
);
CREATE TABLE workflow_action_acl (
    id serial PRIMARY KEY, workflow_action_id integer NOT NULL, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false,
    right_update boolean NOT NULL DEFAULT false,
    right_delete boolean NOT NULL DEFAULT false,
    right_select boolean NOT NULL DEFAULT false,
    right_right boolean NOT NULL DEFAULT false,
    right_select_cost boolean NOT NULL DEFAULT false,
    right_update_cost boolean NOT NULL DEFAULT false,
    right_select_time boolean NOT NULL DEFAULT false
);
CREATE TABLE project_acl (
    id serial PRIMARY KEY, project_id integer NOT NULL, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false,
    right_update boolean NOT NULL DEFAULT false,
    right_delete boolean NOT NULL DEFAULT false,
    right_select boolean NOT NULL DEFAULT false,
    right_right boolean NOT NULL DEFAULT false,
    right_select_cost boolean NOT NULL DEFAULT false,
    right_update_cost boolean NOT NULL DEFAULT false
);
CREATE TABLE auto_rule_use_acl (
    id serial PRIMARY KEY, auto_rule_use_id integer NOT NULL, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false,
    right_update boolean NOT NULL DEFAULT false,
    right_delete boolean NOT NULL DEFAULT false,
    right_select boolean NOT NULL DEFAULT false,
    right_right boolean NOT NULL DEFAULT false,
    right_select_cost boolean NOT NULL DEFAULT false,
    right_update_cost boolean NOT NULL DEFAULT false
);
CREATE TABLE company_acl_default (
    id serial PRIMARY KEY, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false
);
CREATE TABLE project_acl_default (
    id serial PRIMARY KEY, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false
);
CREATE TABLE workflow_action_acl_default (
    id serial PRIMARY KEY, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false
);
CREATE TABLE action_acl_default (
    id serial PRIMARY KEY, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false,
    action_type_main_id integer,
    action_group_id integer,
    company_id integer,
    action_group_type_id integer,
    project_id integer
);
CREATE TABLE action_group_acl_default (
    id serial PRIMARY KEY, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false,
    company_id integer,
    action_group_type_id integer,
    project_id integer
);
CREATE TABLE auto_rule_use_acl_default (
    id serial PRIMARY KEY, worker_id integer NOT NULL,
    right_insert boolean NOT NULL DEFAULT false,
    auto_rule_action_id integer
);

-- rights_level bit mask: 1 read, 2 insert, 4 update, 8 delete.
CREATE TABLE product_store_rights (
    id                           serial PRIMARY KEY,
    product_store_id             integer NOT NULL,
    worker_id                    integer,
    worker_role_id               integer,
    rights_level                 integer NOT NULL DEFAULT 1
);

CREATE TABLE communicator_message (
    id                           serial PRIMARY KEY,
    worker_id                    integer,
    src_worker_id                integer,
    dest_worker_id               integer
);

---------------------------------------------------------------------------------------------------
-- Advanced filters (core/filteradv)
---------------------------------------------------------------------------------------------------

CREATE TABLE filter_definition (
    id                           serial PRIMARY KEY,
    internal_name                varchar(255) NOT NULL,
    filter_sql                   text,
    table_name                   varchar(255),
    version                      integer NOT NULL DEFAULT 1
);
CREATE TABLE filter_definition_part (
    id                           serial PRIMARY KEY,
    filter_definition_id         integer NOT NULL REFERENCES filter_definition(id) ON DELETE CASCADE,
    internal_name                varchar(255),
    name                         varchar(255),
    description                  text,
    prompt_type                  integer,
    prompt_sql                   text,
    attribute_type_status        integer,
    hidden                       integer NOT NULL DEFAULT 0
);
CREATE TABLE filter_operator (
    id                           serial PRIMARY KEY,
    filter_operator_type_id      integer,
    name                         varchar(255),
    condition                    text,
    kind                         integer,
    attribute_type_field_type    integer,
    prepare_value                text
);
CREATE TABLE filter_definition_part_replace (
    id                           serial PRIMARY KEY,
    filter_definition_part_id    integer NOT NULL REFERENCES filter_definition_part(id) ON DELETE CASCADE,
    replace_str                  varchar(255),
    field_sql                    text,
    default_replace              text,
    replace_content              text,
    multi_replace                integer NOT NULL DEFAULT 0,
    filter_operator_type_id      integer
);
CREATE TABLE filter_definition_value_replace (
    id                           serial PRIMARY KEY,
    filter_definition_part_id    integer NOT NULL REFERENCES filter_definition_part(id) ON DELETE CASCADE,
    value_from                   varchar(255),
    value_to                     varchar(255)
);
CREATE TABLE filter_use (
    id                           serial PRIMARY KEY,
    filter_definition_id         integer NOT NULL REFERENCES filter_definition(id) ON DELETE CASCADE,
    worker_id                    integer,
    name                         varchar(255)
);
CREATE TABLE filter_part (
    id                           serial PRIMARY KEY,
    filter_use_id                integer NOT NULL REFERENCES filter_use(id) ON DELETE CASCADE,
    filter_definition_part_id    integer REFERENCES filter_definition_part(id) ON DELETE CASCADE,
    attribute_name               varchar(255),
    value1                       text,
    value2                       text,
    active                       integer NOT NULL DEFAULT -1
);
CREATE TABLE filter_part_replace (
    id                           serial PRIMARY KEY,
    filter_part_id               integer NOT NULL REFERENCES filter_part(id) ON DELETE CASCADE,
    filter_operator_id           integer REFERENCES filter_operator(id)
);

---------------------------------------------------------------------------------------------------
-- Numbering
---------------------------------------------------------------------------------------------------

-- format tokens: %N number (zero-padded to digits), %Y year, %y two-digit year, %M month, %D day.
-- reset_period: 0 never, 1 yearly, 2 monthly, 3 daily.
CREATE TABLE doc_counter (
    id                           serial PRIMARY KEY,
    name                         varchar(255),
    doc_type                     integer NOT NULL,
    status                       integer NOT NULL DEFAULT 1,
    active                       integer NOT NULL DEFAULT -1,
    meta_setting_id              integer REFERENCES meta_setting(id),
    format                       varchar(100) NOT NULL DEFAULT '%N/%Y',
    digits                       integer NOT NULL DEFAULT 1,
    reset_period                 integer NOT NULL DEFAULT 1
);

-- Last number given per counter and period.
CREATE TABLE doc_counter_value (
    doc_counter_id               integer NOT NULL REFERENCES doc_counter(id) ON DELETE CASCADE,
    period                       varchar(20) NOT NULL,
    last_no                      integer NOT NULL DEFAULT 0,
    PRIMARY KEY (doc_counter_id, period)
);

---------------------------------------------------------------------------------------------------
-- Tasks (task/GranumTaskSchedule)
---------------------------------------------------------------------------------------------------

-- response_code: -1 waiting, -3 picked, -2 running, otherwise the HTTP status of the call.
CREATE TABLE granum_task (
    id                           serial PRIMARY KEY,
    url                          varchar(2000) NOT NULL,
    method                       varchar(10) NOT NULL DEFAULT 'GET',
    body                         text,
    binder_id                    integer NOT NULL DEFAULT 0,
    response_code                integer NOT NULL DEFAULT -1,
    response_body                text,
    date_start                   timestamp,
    date_stop                    timestamp
);

---------------------------------------------------------------------------------------------------
-- Functions
---------------------------------------------------------------------------------------------------

-- Worker of the current connection, as registered by session_granum_add (NULL if none).
CREATE FUNCTION granum_session_worker_id() RETURNS integer
LANGUAGE sql STABLE AS $$
    SELECT NULLIF(current_setting('granum.worker_id', true), '')::integer
$$;

-- Called by the pool's validator on every borrow: remembers, for this connection, which worker it
-- works for (login '' or unknown: nobody) and makes sure that worker has a global session. The
-- application version is not kept: nothing reads it.
CREATE FUNCTION session_granum_add(p_login text, p_app_version text) RETURNS integer
LANGUAGE plpgsql AS $$
DECLARE
    v_worker_id integer;
BEGIN
    IF coalesce(p_login, '') <> '' THEN
        SELECT id INTO v_worker_id FROM worker WHERE login ILIKE p_login ORDER BY id LIMIT 1;
    END IF;
    PERFORM set_config('granum.worker_id', coalesce(v_worker_id::text, ''), false);
    IF v_worker_id IS NOT NULL THEN
        INSERT INTO current_session (worker_id) VALUES (v_worker_id)
        ON CONFLICT (worker_id) DO NOTHING;
    END IF;
    RETURN v_worker_id;
END
$$;

-- Called on every return to the pool: the connection no longer works for anybody.
CREATE FUNCTION session_granum_del() RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    PERFORM set_config('granum.worker_id', '', false);
END
$$;

-- ACL rows for a new record of company, action, action_group, workflow_action, project or
-- auto_rule_use: the worker who created it (the connection's worker) gets every right on it, and
-- so does each worker of <table>_acl_default allowed to insert such records.
CREATE FUNCTION granum_acl_on_insert() RETURNS trigger
LANGUAGE plpgsql AS $$
DECLARE
    v_worker_id integer := granum_session_worker_id();
    v_extra_cols text := '';
    v_extra_vals text := '';
BEGIN
    IF TG_TABLE_NAME = 'action_group' THEN
        v_extra_cols := ', right_select_finance';
        v_extra_vals := ', true';
    ELSIF TG_TABLE_NAME = 'workflow_action' THEN
        v_extra_cols := ', right_select_time';
        v_extra_vals := ', true';
    END IF;
    EXECUTE format(
        'INSERT INTO %1$I (%2$I, worker_id, right_insert, right_update, right_delete, right_select, '
        || 'right_right, right_select_cost, right_update_cost%3$s) '
        || 'SELECT $1, w, true, true, true, true, true, true, true%4$s '
        || 'FROM (SELECT $2 AS w UNION SELECT d.worker_id FROM %5$I d WHERE d.right_insert) x '
        || 'WHERE w IS NOT NULL',
        TG_TABLE_NAME || '_acl', TG_TABLE_NAME || '_id', v_extra_cols, v_extra_vals,
        TG_TABLE_NAME || '_acl_default')
    USING NEW.id, v_worker_id;
    RETURN NEW;
END
$$;

-- The worker itself first, then every worker / group whose rights it inherits (nearest first).
CREATE FUNCTION get_worker_tree(p_worker_id integer) RETURNS SETOF integer
LANGUAGE sql STABLE AS $$
    WITH RECURSIVE tree(worker_id, depth, path) AS (
        SELECT w.id, 0, ARRAY[w.id] FROM worker w WHERE w.id = p_worker_id
        UNION ALL
        SELECT wt.parent_worker_id, t.depth + 1, t.path || wt.parent_worker_id
        FROM tree t JOIN worker_tree wt ON wt.worker_id = t.worker_id
        WHERE NOT wt.parent_worker_id = ANY (t.path)
    )
    SELECT worker_id FROM (
        SELECT worker_id, min(depth) AS depth FROM tree GROUP BY worker_id
    ) x ORDER BY depth, worker_id
$$;

-- Polish NIP without separators: '123-456-78-90' -> '1234567890'.
CREATE FUNCTION compact_nip(p_nip text) RETURNS text
LANGUAGE sql IMMUTABLE AS $$
    SELECT CASE WHEN p_nip IS NULL THEN NULL
                ELSE regexp_replace(p_nip, '[^0-9A-Za-z]', '', 'g') END
$$;

-- Token for the report server: '[gt02]' + md5(global session of the worker) + ':' + secret, where the
-- secret is '<expiry epoch>.<md5 of worker, expiry and global session>'. It is checked by auth_check_token
-- without stored rows, so a token made inside a transaction is valid for another connection at once.
CREATE FUNCTION auth_generate_token(p_worker_id integer, p_life_time integer) RETURNS text
LANGUAGE plpgsql AS $$
DECLARE
    v_uuid   uuid;
    v_expiry bigint;
BEGIN
    IF p_worker_id IS NULL THEN
        RETURN NULL;
    END IF;
    INSERT INTO current_session (worker_id)
    SELECT w.id FROM worker w WHERE w.id = p_worker_id
    ON CONFLICT (worker_id) DO NOTHING;
    SELECT global_session_uuid INTO v_uuid FROM current_session WHERE worker_id = p_worker_id;
    IF v_uuid IS NULL THEN
        RETURN NULL;
    END IF;
    v_expiry := floor(extract(epoch FROM now())) + coalesce(p_life_time, 60);
    RETURN '[gt02]' || md5(v_uuid::text) || ':' || v_expiry || '.'
           || md5(p_worker_id || ':' || v_expiry || ':' || v_uuid::text);
END
$$;

-- True while the secret is an unexpired token issued to the worker in its current global session.
CREATE FUNCTION auth_check_token(p_worker_id integer, p_token text) RETURNS boolean
LANGUAGE plpgsql STABLE AS $$
DECLARE
    v_expiry text := split_part(coalesce(p_token, ''), '.', 1);
BEGIN
    IF v_expiry !~ '^[0-9]{1,12}$' OR v_expiry::bigint < floor(extract(epoch FROM now())) THEN
        RETURN false;
    END IF;
    RETURN EXISTS (SELECT 1 FROM current_session
                   WHERE worker_id = p_worker_id
                     AND md5(p_worker_id || ':' || v_expiry || ':' || global_session_uuid::text) = split_part(p_token, '.', 2));
END
$$;

-- 1 when p_current is older than p_required, 0 when equal (or nothing required), -1 when newer.
-- Parts are split on '.', '-', '_' and compared as numbers when both are numeric.
CREATE FUNCTION version_compare(p_current text, p_required text) RETURNS integer
LANGUAGE plpgsql IMMUTABLE AS $$
DECLARE
    a text[];
    b text[];
    x text;
    y text;
    i integer;
BEGIN
    IF p_required IS NULL OR trim(p_required) = '' THEN
        RETURN 0;
    END IF;
    IF p_current IS NULL OR trim(p_current) = '' THEN
        RETURN 1;
    END IF;
    a := regexp_split_to_array(trim(p_current), '[.\-_]');
    b := regexp_split_to_array(trim(p_required), '[.\-_]');
    FOR i IN 1 .. greatest(array_length(a, 1), array_length(b, 1)) LOOP
        x := coalesce(a[i], '0');
        y := coalesce(b[i], '0');
        IF x ~ '^[0-9]+$' AND y ~ '^[0-9]+$' THEN
            IF x::numeric < y::numeric THEN RETURN 1; END IF;
            IF x::numeric > y::numeric THEN RETURN -1; END IF;
        ELSE
            IF x < y THEN RETURN 1; END IF;
            IF x > y THEN RETURN -1; END IF;
        END IF;
    END LOOP;
    RETURN 0;
END
$$;

-- Deep merge of p_patch into p_target: objects are merged key by key, any other value replaces.
-- p_strip_nulls: a JSON null in the patch removes the key instead of storing null.
CREATE FUNCTION jsonb_merge_deep(p_target jsonb, p_patch jsonb, p_strip_nulls boolean) RETURNS jsonb
LANGUAGE plpgsql IMMUTABLE AS $$
DECLARE
    v_result jsonb;
    v_key    text;
    v_value  jsonb;
BEGIN
    IF p_patch IS NULL THEN
        RETURN p_target;
    END IF;
    IF p_target IS NULL OR jsonb_typeof(p_target) <> 'object' OR jsonb_typeof(p_patch) <> 'object' THEN
        RETURN p_patch;
    END IF;
    v_result := p_target;
    FOR v_key, v_value IN SELECT key, value FROM jsonb_each(p_patch) LOOP
        IF coalesce(p_strip_nulls, false) AND jsonb_typeof(v_value) = 'null' THEN
            v_result := v_result - v_key;
        ELSIF jsonb_typeof(v_value) = 'object' AND jsonb_typeof(v_result -> v_key) = 'object' THEN
            v_result := jsonb_set(v_result, ARRAY[v_key],
                                  jsonb_merge_deep(v_result -> v_key, v_value, p_strip_nulls));
        ELSE
            v_result := jsonb_set(v_result, ARRAY[v_key], v_value);
        END IF;
    END LOOP;
    RETURN v_result;
END
$$;

-- Configuration of an application for a worker, as JSON text: rows with worker_id NULL (lowest
-- priority), then 0, then the worker tree from its last entry up to the worker itself (highest),
-- deep-merged. '{}' when there is none.
CREATE FUNCTION granum_app_config_merge(p_granum_app_id integer, p_worker_id integer) RETURNS text
LANGUAGE plpgsql STABLE AS $$
DECLARE
    v_result jsonb := '{}'::jsonb;
    v_config text;
BEGIN
    FOR v_config IN
        SELECT c.config
        FROM granum_app_config c
        LEFT JOIN (SELECT t.wid, t.ord FROM get_worker_tree(p_worker_id) WITH ORDINALITY AS t(wid, ord)) tr
               ON tr.wid = c.worker_id
        WHERE c.granum_app_id = p_granum_app_id
          AND (c.worker_id IS NULL OR c.worker_id = 0 OR tr.wid IS NOT NULL)
        ORDER BY CASE WHEN c.worker_id IS NULL THEN 0 WHEN c.worker_id = 0 THEN 1 ELSE 2 END,
                 tr.ord DESC NULLS FIRST, c.id
    LOOP
        IF v_config IS NOT NULL AND trim(v_config) <> '' THEN
            v_result := jsonb_merge_deep(v_result, v_config::jsonb, false);
        END IF;
    END LOOP;
    RETURN v_result::text;
END
$$;

-- Report server to use. Mode 0: exactly one row, the best active address (alive first, then
-- highest priority); a row of NULLs when none is configured. Any other mode: every active address.
-- '%DatabaseAddress%' in an address is replaced by p_database_host.
CREATE FUNCTION granum_win_address_get(p_database_host text, p_mode integer)
RETURNS TABLE (address text, port integer, ssl integer, address_availability integer, is_alive boolean)
LANGUAGE plpgsql STABLE AS $$
BEGIN
    RETURN QUERY
        SELECT replace(g.address, '%DatabaseAddress%', coalesce(p_database_host, 'localhost'))::text,
               g.port, g.ssl, g.address_availability,
               coalesce(g.date_alive >= now() - interval '5 minutes', false)
        FROM granum_win_address g
        WHERE g.active = -1
        ORDER BY coalesce(g.date_alive >= now() - interval '5 minutes', false) DESC, g.priority DESC, g.id
        LIMIT CASE WHEN p_mode = 0 THEN 1 END;
    IF p_mode = 0 AND NOT FOUND THEN
        RETURN QUERY SELECT NULL::text, NULL::integer, NULL::integer, NULL::integer, false;
    END IF;
END
$$;

-- Queues a call of this back end's own API, run by GranumTaskSchedule as the system worker.
-- Tasks with the same binder_id run one after another.
CREATE FUNCTION granum_task_add(p_method varchar, p_url varchar, p_body varchar, p_binder_id integer)
RETURNS integer
LANGUAGE plpgsql AS $$
DECLARE
    v_id integer;
BEGIN
    INSERT INTO granum_task (method, url, body, binder_id, response_code)
    VALUES (upper(coalesce(p_method, 'GET')), p_url, p_body, coalesce(p_binder_id, 0), -1)
    RETURNING id INTO v_id;
    RETURN v_id;
END
$$;

-- Next document number of counter p_doc_counter_id for the date p_date; NULL when there is no
-- such counter. p_mode 0: take the next number (advance the counter); any other value: only show the number
-- that would be given next, without taking it.
CREATE FUNCTION get_no(p_doc_counter_id integer, p_mode integer, p_date date) RETURNS varchar
LANGUAGE plpgsql AS $$
DECLARE
    c        doc_counter%ROWTYPE;
    v_date   date := coalesce(p_date, current_date);
    v_period varchar(20);
    v_no     integer;
    v_result text;
BEGIN
    IF p_doc_counter_id IS NULL THEN
        RETURN NULL;
    END IF;
    SELECT * INTO c FROM doc_counter WHERE id = p_doc_counter_id FOR UPDATE;
    IF NOT FOUND THEN
        RETURN NULL;
    END IF;
    v_period := CASE c.reset_period
                    WHEN 1 THEN to_char(v_date, 'YYYY')
                    WHEN 2 THEN to_char(v_date, 'YYYY-MM')
                    WHEN 3 THEN to_char(v_date, 'YYYY-MM-DD')
                    ELSE '-' END;
    IF coalesce(p_mode, 0) = 0 THEN
        INSERT INTO doc_counter_value AS v (doc_counter_id, period, last_no)
        VALUES (c.id, v_period, 1)
        ON CONFLICT (doc_counter_id, period) DO UPDATE SET last_no = v.last_no + 1
        RETURNING last_no INTO v_no;
    ELSE
        SELECT coalesce(max(last_no), 0) + 1 INTO v_no
        FROM doc_counter_value WHERE doc_counter_id = c.id AND period = v_period;
    END IF;
    v_result := c.format;
    v_result := replace(v_result, '%N', lpad(v_no::text, greatest(c.digits, length(v_no::text)), '0'));
    v_result := replace(v_result, '%Y', to_char(v_date, 'YYYY'));
    v_result := replace(v_result, '%y', to_char(v_date, 'YY'));
    v_result := replace(v_result, '%M', to_char(v_date, 'MM'));
    v_result := replace(v_result, '%D', to_char(v_date, 'DD'));
    RETURN v_result;
END
$$;

-- get_no(counter, date): the next number, taken (advances the counter).
CREATE FUNCTION get_no(p_doc_counter_id integer, p_date date) RETURNS varchar
LANGUAGE sql AS $$
    SELECT get_no(p_doc_counter_id, 0, p_date)
$$;

-- As get_no(integer, date), with p_prefix put in front of the number.
CREATE FUNCTION get_no(p_doc_counter_id integer, p_date date, p_prefix text) RETURNS varchar
LANGUAGE sql AS $$
    SELECT (coalesce(p_prefix, '') || n)::varchar FROM get_no(p_doc_counter_id, 0, p_date) AS n
$$;

CREATE TRIGGER project_acl_on_insert AFTER INSERT ON project
    FOR EACH ROW EXECUTE FUNCTION granum_acl_on_insert();
CREATE TRIGGER workflow_action_acl_on_insert AFTER INSERT ON workflow_action
    FOR EACH ROW EXECUTE FUNCTION granum_acl_on_insert();

---------------------------------------------------------------------------------------------------
-- Base rows
---------------------------------------------------------------------------------------------------

INSERT INTO global_setting (id, access_rights_mode, gus_regon_user_key, installment_nearest_pay_date)
VALUES (1, 0, '', current_date);

-- berberis.metasetting.id=1
INSERT INTO meta_setting (id, name, currency, cost_method, nip_unique, pay_id, pay_period, action_group_names_template)
VALUES (1, 'Granum', 'PLN', 0, 0, 1, 14, '%ComplainNum');

INSERT INTO worker_role (id, name) VALUES (1, 'Administrator'), (2, 'Pracownik');

-- The administrator's role sees and edits all records of every role-checked kind.
INSERT INTO worker_role_priv (worker_role_id, worker_id, status, privilege)
SELECT 1, NULL, 0, p
FROM (SELECT generate_series(0, 24) AS p UNION ALL SELECT generate_series(148, 154)) AS privileges;

-- 1: the system operator (status 6, ROLE_BERBERIS; it can't log in with a password).
-- 2: the administrator, login admin, password admin:
--    passwd = '[al04]' || md5(upper(login) || ':berberis:' || password).
-- 3: the worker anonymous requests are mapped to. 4: the "all workers" pseudo-worker.
INSERT INTO worker (id, login, passwd, name, last_name, status, active, administrator, worker_role_id) VALUES
    (1, 'berberis', NULL, 'System', 'Berberis', 6, -1, 0, 1),
    (2, 'admin', '[al04]' || md5('ADMIN' || ':berberis:' || 'admin'), 'Adam', 'Administrator', 0, -1, -1, 1),
    (3, 'Anonimowy', NULL, 'Anonimowy', 'Anonimowy', 0, 0, 0, 2),
    (4, 'Wszyscy', NULL, 'Wszyscy', 'pracownicy', 4, 0, 0, 2);

INSERT INTO granum_app (id, internal_name, name, description, app_type, url, min_ver_granum_server, worker_internal, worker_external)
VALUES (1, 'GranumWeb', 'Granum Web', 'Web client', 0, '', NULL, -1, 0);

INSERT INTO module_option (id, module_id, internal_name, name, description, module_option_type) VALUES
    (1,  11, 'dict', 'Dictionaries', 'Dictionaries', NULL),
    (2,  11, 'reportbuilder', 'Print templates', 'Print templates', NULL),
    (3,  11, 'session', 'Session', 'Session', NULL),
    (4,  11, 'app', 'Applications and their config', 'Applications and their config', NULL),
    (5,  11, 'admin', 'Administration', 'Administration', NULL),
    (6,  11, 'filteradv', 'Saved filters', 'Saved filters', NULL),
    (7,  11, 'worker', 'Workers', 'Workers', NULL),
    (8,  11, 'action', 'Actions', 'Actions', NULL),
    (9,  11, 'todo', 'To-dos', 'To-dos', NULL),
    (10, 11, 'todoaction', 'To-do actions', 'To-do actions', NULL),
    (11, 11, 'actiongroup', 'Action groups', 'Action groups', NULL),
    (12, 11, 'company', 'Companies', 'Companies', NULL),
    (13, 11, 'invoice', 'Invoices', 'Invoices', NULL),
    (14, 11, 'maps', 'Maps', 'Maps', NULL),
    (15, 11, 'producttype', 'Products', 'Products', NULL),
    (16, 11, 'instance', 'Product instances', 'Product instances', NULL),
    (17, 11, 'storeoperation', 'Store operations', 'Store operations', NULL),
    (18, 11, 'location', 'Warehouse locations', 'Warehouse locations', NULL),
    (19, 11, 'ordersale', 'Sales orders', 'Sales orders', NULL),
    (20, 11, 'storedoc', 'Store documents', 'Store documents', NULL),
    (21, 11, 'storedocreservation', 'Store reservations', 'Store reservations', NULL),
    (22, 11, 'inventory', 'Inventory', 'Inventory', NULL),
    (23, 11, 'plugin', 'Plugins', 'Plugins', NULL),
    (24, 11, 'complain', 'Complaints', 'Complaints', NULL),
    (25, 11, 'mobilenotification', 'Mobile notifications', 'Mobile notifications', NULL);

-- Every module option belongs to the application, with all its urls ('ALLINMODULEOPTION'),
-- and is granted to the administrator.
INSERT INTO granum_app_module_option (id, granum_app_id, module_option_id)
SELECT id, 1, id FROM module_option ORDER BY id;

INSERT INTO granum_app_permissions (granum_app_module_option_id, url, permissions_get, permissions_put,
                                    permissions_post, permissions_delete, permissions_anonymous_get)
SELECT id, 'ALLINMODULEOPTION', -1, -1, -1, -1, 0 FROM granum_app_module_option ORDER BY id;

INSERT INTO worker_module_option (worker_id, module_option_id, granum_app_id)
SELECT 2, id, 1 FROM module_option ORDER BY id;

-- In ACL mode the administrator may add every kind of record.
INSERT INTO company_acl_default (worker_id, right_insert) VALUES (2, true);
INSERT INTO project_acl_default (worker_id, right_insert) VALUES (2, true);
INSERT INTO workflow_action_acl_default (worker_id, right_insert) VALUES (2, true);
INSERT INTO action_acl_default (worker_id, right_insert) VALUES (2, true);
INSERT INTO action_group_acl_default (worker_id, right_insert) VALUES (2, true);
INSERT INTO auto_rule_use_acl_default (worker_id, right_insert) VALUES (2, true);

-- Report server: the stand-in on the database host.
INSERT INTO granum_win_address (name, address, port, ssl, priority, active, address_availability)
VALUES ('GranumWin', '%DatabaseAddress%', 8190, 0, 0, -1, 0);

-- Document counters the code looks up by doc_type (and id 33, internal costs).
INSERT INTO doc_counter (id, name, doc_type, status, active, meta_setting_id, format, digits, reset_period) VALUES
    (1,  'Załączniki',          1,  1, -1, 1, 'ZAL/%N/%Y', 1, 1),
    (18, 'WZ',                  18, 1, -1, 1, 'WZ/%N/%Y', 1, 1),
    (19, 'PZ',                  19, 1, -1, 1, 'PZ/%N/%Y', 1, 1),
    (20, 'RW',                  20, 1, -1, 1, 'RW/%N/%Y', 1, 1),
    (21, 'PW',                  21, 1, -1, 1, 'PW/%N/%Y', 1, 1),
    (22, 'MM-',                 22, 1, -1, 1, 'MM-/%N/%Y', 1, 1),
    (23, 'LM',                  23, 1, -1, 1, 'LM/%N/%Y', 1, 1),
    (24, 'NIS',                 24, 1, -1, 1, 'NIS/%N/%Y', 1, 1),
    (25, 'NIE',                 25, 1, -1, 1, 'NIE/%N/%Y', 1, 1),
    (26, 'NI',                  26, 1, -1, 1, 'NI/%N/%Y', 1, 1),
    (27, 'MM+',                 27, 1, -1, 1, 'MM+/%N/%Y', 1, 1),
    (29, 'Procesy',             29, 1, -1, 1, 'PR/%N/%Y', 1, 1),
    (31, 'Procesy reklamacji',  31, 1, -1, 1, 'PRR/%N/%Y', 1, 1),
    (33, 'Koszty wewnętrzne',   33, 1, -1, 1, 'KW/%N/%Y', 1, 1),
    (36, 'Sprawy',              36, 1, -1, 1, 'S/%N/%Y', 1, 1),
    (49, 'Zamówienia sprzedaży', 49, 1, -1, 1, 'ZS/%N/%Y', 1, 1);

DO $$ BEGIN
    PERFORM setval('global_setting_id_seq', (SELECT max(id) FROM global_setting));
    PERFORM setval('meta_setting_id_seq', (SELECT max(id) FROM meta_setting));
    PERFORM setval('worker_role_id_seq', (SELECT max(id) FROM worker_role));
    PERFORM setval('worker_id_seq', (SELECT max(id) FROM worker));
    PERFORM setval('granum_app_id_seq', (SELECT max(id) FROM granum_app));
    PERFORM setval('module_option_id_seq', (SELECT max(id) FROM module_option));
    PERFORM setval('granum_app_module_option_id_seq', (SELECT max(id) FROM granum_app_module_option));
    PERFORM setval('doc_counter_id_seq', 100);
END $$;
