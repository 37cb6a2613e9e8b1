-- 50-location.sql: warehouse locations (object/location).
-- A location document (zlecenie magazynowe) lists positions (product type and quantity, with
-- instances for serial-tracked products) and records where each quantity was put or taken:
-- location_quantity_position rows, direction 1 = put into a socket, -1 = taken out of it;
-- external -1 = the goods come from / leave to outside the store, 0 = a move inside it.
-- location_quantity (socket x product type) and location_quantity_instance (its instances) hold
-- the stock of each socket; a trigger keeps them equal to the sum of the placements.

-- The progress a new location document starts with (status 8, the code's default for it).
INSERT INTO action_progress (id, name, status) VALUES (5, 'Zlecone', 8);
SELECT setval(pg_get_serial_sequence('action_progress', 'id'), (SELECT max(id) FROM action_progress));

-- The counter numbering location documents (location_doc_next_nr).
INSERT INTO doc_counter (id, name, doc_type, status, active, meta_setting_id, format, digits, reset_period)
VALUES (50, 'Zlecenia magazynowe', 50, 1, -1, 1, 'ZM/%N/%Y', 1, 1);

-- The place tree: area -> sector -> row -> column -> shelf -> socket.
CREATE TABLE location_place_area (
    id serial PRIMARY KEY,
    product_store_id integer NOT NULL REFERENCES product_store (id),
    name varchar(100) NOT NULL,
    status integer NOT NULL DEFAULT 0,
    active integer NOT NULL DEFAULT -1,
    place_type integer NOT NULL DEFAULT 0
);

CREATE TABLE location_place_sector (
    id serial PRIMARY KEY,
    location_place_area_id integer NOT NULL REFERENCES location_place_area (id),
    name varchar(100) NOT NULL,
    active integer NOT NULL DEFAULT -1,
    place_type integer NOT NULL DEFAULT 0
);

CREATE TABLE location_place_row (
    id serial PRIMARY KEY,
    location_place_sector_id integer NOT NULL REFERENCES location_place_sector (id),
    name varchar(100) NOT NULL,
    active integer NOT NULL DEFAULT -1,
    place_type integer NOT NULL DEFAULT 0
);

CREATE TABLE location_place_column (
    id serial PRIMARY KEY,
    location_place_row_id integer NOT NULL REFERENCES location_place_row (id),
    name varchar(100) NOT NULL,
    active integer NOT NULL DEFAULT -1,
    place_type integer NOT NULL DEFAULT 0
);

CREATE TABLE location_place_shelf (
    id serial PRIMARY KEY,
    location_place_column_id integer NOT NULL REFERENCES location_place_column (id),
    name varchar(100) NOT NULL,
    active integer NOT NULL DEFAULT -1,
    place_type integer NOT NULL DEFAULT 0
);

-- A package (pallet, box) with its barcode; location_package_id_seq is named by the code.
CREATE TABLE location_package (
    id serial PRIMARY KEY,
    barcode varchar(100) NOT NULL,
    product_package_id integer REFERENCES product_package (id)
);

-- utilization: 100 while the socket holds goods or a package, 0 when empty.
CREATE TABLE location_place_socket (
    id serial PRIMARY KEY,
    location_place_shelf_id integer NOT NULL REFERENCES location_place_shelf (id),
    name varchar(100) NOT NULL,
    barcode varchar(100),
    active integer NOT NULL DEFAULT -1,
    place_type integer NOT NULL DEFAULT 0,
    utilization integer NOT NULL DEFAULT 0,
    location_package_id integer REFERENCES location_package (id)
);

CREATE TABLE location_document (
    id serial PRIMARY KEY,
    action_id integer REFERENCES action (id),
    location_document_type_id integer NOT NULL REFERENCES location_document_type (id),
    product_store_id integer NOT NULL REFERENCES product_store (id),
    nr varchar(50),
    document_base_nr varchar(100),
    note text,
    store_document_id integer
);

CREATE TABLE location_position (
    id serial PRIMARY KEY,
    location_document_id integer NOT NULL REFERENCES location_document (id),
    product_type_id integer NOT NULL REFERENCES product_type (id),
    quantity numeric NOT NULL DEFAULT 0,
    product_quantity_id integer,
    percent_complete numeric NOT NULL DEFAULT 0
);

CREATE TABLE location_position_instance (
    id serial PRIMARY KEY,
    location_position_id integer NOT NULL REFERENCES location_position (id),
    product_instance_id integer NOT NULL REFERENCES product_instance (id),
    quantity numeric NOT NULL DEFAULT 1
);

CREATE TABLE location_position_suggestion (
    id serial PRIMARY KEY,
    location_position_id integer NOT NULL REFERENCES location_position (id),
    location_place_socket_id integer REFERENCES location_place_socket (id),
    product_instance_id integer REFERENCES product_instance (id),
    quantity numeric NOT NULL,
    direction integer NOT NULL,
    external integer NOT NULL DEFAULT 0
);

CREATE TABLE location_package_suggestion (
    id serial PRIMARY KEY,
    location_document_id integer NOT NULL REFERENCES location_document (id),
    location_place_socket_id integer REFERENCES location_place_socket (id),
    location_package_id integer REFERENCES location_package (id),
    direction integer NOT NULL,
    external integer NOT NULL DEFAULT 0
);

CREATE TABLE location_quantity (
    id serial PRIMARY KEY,
    location_place_socket_id integer NOT NULL REFERENCES location_place_socket (id),
    product_type_id integer NOT NULL REFERENCES product_type (id),
    quantity numeric NOT NULL DEFAULT 0,
    UNIQUE (location_place_socket_id, product_type_id)
);

CREATE TABLE location_quantity_instance (
    id serial PRIMARY KEY,
    location_quantity_id integer NOT NULL REFERENCES location_quantity (id),
    product_instance_id integer NOT NULL REFERENCES product_instance (id),
    quantity numeric NOT NULL DEFAULT 0,
    UNIQUE (location_quantity_id, product_instance_id)
);

-- One placement of a position's quantity: package -1 when it lies in location_package_id.
CREATE TABLE location_quantity_position (
    id serial PRIMARY KEY,
    location_position_id integer NOT NULL REFERENCES location_position (id),
    location_quantity_id integer NOT NULL REFERENCES location_quantity (id),
    product_instance_id integer REFERENCES product_instance (id),
    quantity numeric NOT NULL,
    direction integer NOT NULL,
    external integer NOT NULL DEFAULT 0,
    location_package_id integer REFERENCES location_package (id),
    package integer NOT NULL DEFAULT 0
);
CREATE INDEX location_quantity_position_position_idx ON location_quantity_position (location_position_id);
CREATE INDEX location_quantity_position_package_idx ON location_quantity_position (location_package_id);

-- The code updates existing placements under the name location_qunatity_position: the same
-- rows (a simple view, so the UPDATE reaches the table and its trigger).
CREATE VIEW location_qunatity_position AS SELECT * FROM location_quantity_position;

-- String concatenation for sum(text), used to list all package ids as 'id,id,...'.
CREATE AGGREGATE sum(text) (SFUNC = textcat, STYPE = text);

-- ids given as text '1,2,3' (the code's id lists; '-1' stands for none).
CREATE FUNCTION location_id_list(p_ids text) RETURNS integer[] LANGUAGE sql IMMUTABLE AS $$
    SELECT coalesce(array_agg(trim(x)::integer), '{}')
    FROM unnest(string_to_array(coalesce(p_ids, ''), ',')) AS x
    WHERE trim(x) <> ''
$$;

-- The store a socket belongs to.
CREATE FUNCTION location_socket_store(p_location_place_socket_id integer) RETURNS integer LANGUAGE sql STABLE AS $$
    SELECT location_place_area.product_store_id
    FROM location_place_socket
    JOIN location_place_shelf ON location_place_shelf.id = location_place_socket.location_place_shelf_id
    JOIN location_place_column ON location_place_column.id = location_place_shelf.location_place_column_id
    JOIN location_place_row ON location_place_row.id = location_place_column.location_place_row_id
    JOIN location_place_sector ON location_place_sector.id = location_place_row.location_place_sector_id
    JOIN location_place_area ON location_place_area.id = location_place_sector.location_place_area_id
    WHERE location_place_socket.id = p_location_place_socket_id
$$;

-- How much a package holds now, all products together.
CREATE FUNCTION location_package_stock(p_location_package_id integer) RETURNS numeric LANGUAGE sql STABLE AS $$
    SELECT coalesce(sum(quantity * direction), 0)
    FROM location_quantity_position WHERE location_package_id = p_location_package_id
$$;

-- How much of a position was put into sockets (p_direction 1) or taken out of them (-1) so far;
-- p_product_instance_id limits it to one instance.
CREATE FUNCTION location_position_moved(p_location_position_id integer, p_direction integer,
        p_product_instance_id integer) RETURNS numeric LANGUAGE sql STABLE AS $$
    SELECT coalesce(sum(quantity), 0) FROM location_quantity_position
    WHERE location_position_id = p_location_position_id AND direction = p_direction
      AND (p_product_instance_id IS NULL OR product_instance_id = p_product_instance_id)
$$;

-- How far a position is done, in percent: receive and move are done when put away, give when
-- taken out (the document type's direction; 0, a move, counts what was put).
CREATE FUNCTION location_position_percent(p_location_position_id integer) RETURNS numeric LANGUAGE sql STABLE AS $$
    SELECT CASE WHEN lp.quantity > 0 THEN
               least(100, round(100 * location_position_moved(lp.id, CASE WHEN ldt.direction = -1 THEN -1 ELSE 1 END, NULL)
                                / lp.quantity, 2))
           ELSE 0 END
    FROM location_position lp
    JOIN location_document ld ON ld.id = lp.location_document_id
    JOIN location_document_type ldt ON ldt.id = ld.location_document_type_id
    WHERE lp.id = p_location_position_id
$$;

-- Keeps socket stock (location_quantity, location_quantity_instance), the positions' percent_complete,
-- socket utilization and the socket a package stands in equal to the placements, whoever writes them.
CREATE FUNCTION location_quantity_position_sync() RETURNS trigger LANGUAGE plpgsql AS $$
DECLARE
    v_socket integer;
BEGIN
    IF TG_OP IN ('UPDATE', 'DELETE') THEN
        UPDATE location_quantity SET quantity = quantity - coalesce(OLD.quantity, 0) * OLD.direction
        WHERE id = OLD.location_quantity_id;
        IF OLD.product_instance_id IS NOT NULL THEN
            UPDATE location_quantity_instance SET quantity = quantity - coalesce(OLD.quantity, 0) * OLD.direction
            WHERE location_quantity_id = OLD.location_quantity_id AND product_instance_id = OLD.product_instance_id;
        END IF;
    END IF;
    IF TG_OP IN ('INSERT', 'UPDATE') THEN
        UPDATE location_quantity SET quantity = quantity + coalesce(NEW.quantity, 0) * NEW.direction
        WHERE id = NEW.location_quantity_id;
        IF NEW.product_instance_id IS NOT NULL THEN
            INSERT INTO location_quantity_instance (location_quantity_id, product_instance_id, quantity)
            VALUES (NEW.location_quantity_id, NEW.product_instance_id, coalesce(NEW.quantity, 0) * NEW.direction)
            ON CONFLICT (location_quantity_id, product_instance_id)
            DO UPDATE SET quantity = location_quantity_instance.quantity + EXCLUDED.quantity;
        END IF;
        -- a package put into a socket stands there from now on
        IF NEW.location_package_id IS NOT NULL AND NEW.direction = 1 THEN
            SELECT location_place_socket_id INTO v_socket FROM location_quantity WHERE id = NEW.location_quantity_id;
            UPDATE location_place_socket SET location_package_id = NULL
            WHERE location_package_id = NEW.location_package_id AND id <> v_socket;
            UPDATE location_place_socket SET location_package_id = NEW.location_package_id WHERE id = v_socket;
        END IF;
    END IF;
    -- an emptied package no longer stands in any socket; one that gets its goods back (a taking
    -- undone) stands again where they were taken from
    IF TG_OP IN ('UPDATE', 'DELETE') AND OLD.location_package_id IS NOT NULL THEN
        IF location_package_stock(OLD.location_package_id) <= 0 THEN
            UPDATE location_place_socket SET location_package_id = NULL WHERE location_package_id = OLD.location_package_id;
        ELSIF NOT EXISTS (SELECT 1 FROM location_place_socket WHERE location_package_id = OLD.location_package_id) THEN
            UPDATE location_place_socket SET location_package_id = OLD.location_package_id
            WHERE id = (SELECT location_place_socket_id FROM location_quantity WHERE id = OLD.location_quantity_id)
              AND location_package_id IS NULL;
        END IF;
    END IF;
    IF TG_OP IN ('INSERT', 'UPDATE') AND NEW.location_package_id IS NOT NULL AND NEW.direction = -1
            AND location_package_stock(NEW.location_package_id) <= 0 THEN
        UPDATE location_place_socket SET location_package_id = NULL WHERE location_package_id = NEW.location_package_id;
    END IF;
    UPDATE location_position SET percent_complete = location_position_percent(id)
    WHERE id IN (OLD.location_position_id, NEW.location_position_id);
    UPDATE location_place_socket SET utilization =
        CASE WHEN location_place_socket.location_package_id IS NOT NULL
              OR EXISTS (SELECT 1 FROM location_quantity
                         WHERE location_quantity.location_place_socket_id = location_place_socket.id
                           AND location_quantity.quantity > 0)
             THEN 100 ELSE 0 END
    WHERE id IN (SELECT location_place_socket_id FROM location_quantity
                 WHERE id IN (OLD.location_quantity_id, NEW.location_quantity_id));
    RETURN NULL;
END $$;
-- OLD/NEW are NULL records for INSERT/DELETE; PL/pgSQL reads their fields as NULL then.

CREATE TRIGGER location_quantity_position_sync AFTER INSERT OR UPDATE OR DELETE ON location_quantity_position
    FOR EACH ROW EXECUTE FUNCTION location_quantity_position_sync();

-- The text of a refusal (RAISE EXCEPTION '%', location_error(...)): the JSON of OutputExitInfoDomain,
-- filled as OutputExitCodeLocation fills it, that GlobalExceptionHandler reads from the message and
-- answers with 400. Code error.granum.location.<p_nr>: 5100 and up here, the Java's own are 5000-5012.
CREATE FUNCTION location_error(p_nr integer, p_detail text, p_parameter json) RETURNS text LANGUAGE sql IMMUTABLE AS $$
    SELECT json_build_object('summary', 'Niepoprawne zapytanie', 'detail', p_detail, 'solution', '',
                             'code', 'error.granum.location.' || p_nr, 'parameter', coalesce(p_parameter, '{}'))::text
$$;

-- Refuses stock that would fall below zero in a socket, for a product or one of its instances.
CREATE FUNCTION location_stock_check() RETURNS void LANGUAGE plpgsql AS $$
DECLARE
    r record;
BEGIN
    SELECT location_place_socket.id AS socket_id, location_place_socket.name AS socket, product_type.id AS product_id,
           product_type.name AS product, location_quantity.quantity
    INTO r
    FROM location_quantity
    JOIN location_place_socket ON location_place_socket.id = location_quantity.location_place_socket_id
    JOIN product_type ON product_type.id = location_quantity.product_type_id
    WHERE location_quantity.quantity < 0 LIMIT 1;
    IF FOUND THEN
        RAISE EXCEPTION '%', location_error(5100, format('Brak towaru %s (productTypeID=%s) w gnieździe %s (locationPlaceSocketID=%s), stan po operacji: %s',
            r.product, r.product_id, r.socket, r.socket_id, r.quantity), json_build_object('productTypeID', r.product_id,
            'productTypeName', r.product, 'locationPlaceSocketID', r.socket_id, 'locationPlaceSocketName', r.socket, 'quantity', r.quantity));
    END IF;
    SELECT location_place_socket.id AS socket_id, location_place_socket.name AS socket, product_instance.code AS serial,
           location_quantity_instance.quantity
    INTO r
    FROM location_quantity_instance
    JOIN location_quantity ON location_quantity.id = location_quantity_instance.location_quantity_id
    JOIN location_place_socket ON location_place_socket.id = location_quantity.location_place_socket_id
    JOIN product_instance ON product_instance.id = location_quantity_instance.product_instance_id
    WHERE location_quantity_instance.quantity < 0 LIMIT 1;
    IF FOUND THEN
        RAISE EXCEPTION '%', location_error(5101, format('Brak egzemplarza serialNr=%s w gnieździe %s (locationPlaceSocketID=%s), stan po operacji: %s',
            r.serial, r.socket, r.socket_id, r.quantity), json_build_object('serialNr', r.serial,
            'locationPlaceSocketID', r.socket_id, 'locationPlaceSocketName', r.socket, 'quantity', r.quantity));
    END IF;
END $$;

-- Creates a product instance (serial number or lot) of a product type, or returns the one that
-- already has this code. p_worker_id names who registers it; product_instance keeps no author.
CREATE FUNCTION product_instance_add(p_product_type_id integer, p_code text, p_worker_id integer,
        p_note text, p_date_produce date, p_date_guarantee date, p_product_store_id integer, p_id integer)
        RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
    v_id integer;
BEGIN
    IF p_code IS NULL OR trim(p_code) = '' THEN
        RAISE EXCEPTION '%', location_error(5102, format('Numer seryjny egzemplarza jest wymagany (productTypeID=%s)', p_product_type_id),
            json_build_object('productTypeID', p_product_type_id));
    END IF;
    SELECT id INTO v_id FROM product_instance
    WHERE product_type_id = p_product_type_id AND lower(code) = lower(p_code) ORDER BY id LIMIT 1;
    IF v_id IS NOT NULL THEN
        RETURN v_id;
    END IF;
    v_id := coalesce(p_id, nextval('product_instance_id_key')::integer);
    INSERT INTO product_instance (id, product_type_id, code, note, date_produce, date_guarantee, product_store_id)
    VALUES (v_id, p_product_type_id, p_code, p_note, p_date_produce, p_date_guarantee, p_product_store_id);
    RETURN v_id;
END $$;

-- The next number of a location document: ZM/<n>/<year> from the counter of location documents
-- (doc_counter.doc_type = 50), so a number is never given twice; one counter serves every store.
CREATE FUNCTION location_doc_next_nr(p_product_store_id integer, p_date timestamp) RETURNS varchar LANGUAGE sql AS $$
    SELECT get_no((SELECT id FROM doc_counter WHERE doc_type = 50 AND status = 1 ORDER BY id LIMIT 1), p_date::date)
$$;

-- Creates a location document with its action (action type of the main type with status 5,
-- "warehouse order", progress with status 8) and returns the document id. The action's client is
-- the company's first client; neither table keeps the meta setting.
CREATE FUNCTION location_doc_add(p_location_document_type_id integer, p_product_store_id integer, p_date_in timestamp,
        p_author_id integer, p_company_id integer, p_action_group_id integer, p_meta_setting_id integer,
        p_document_base_nr text, p_note text, p_store_document_id integer) RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
    v_action_id integer;
    v_action_type_id integer;
    v_doc_id integer;
BEGIN
    SELECT action_type.id INTO v_action_type_id
    FROM action_type JOIN action_type_main ON action_type_main.id = action_type.action_type_main_id
    WHERE action_type_main.status = 5 ORDER BY action_type.id LIMIT 1;
    IF v_action_type_id IS NULL THEN
        RAISE EXCEPTION '%', location_error(5103, 'Brak rodzaju zdarzenia dla zlecenia magazynowego (action_type_main.status=5)', NULL);
    END IF;
    v_action_id := nextval('action_id_key')::integer;
    INSERT INTO action (id, action_type_id, action_group_id, client_id, author_id,
                        action_progress_id, date_in, date_op, description)
    VALUES (v_action_id, v_action_type_id, p_action_group_id,
            (SELECT client.id FROM client JOIN department ON department.id = client.department_id
             WHERE department.company_id = p_company_id ORDER BY client.id LIMIT 1),
            p_author_id,
            (SELECT id FROM action_progress WHERE status = 8 ORDER BY id LIMIT 1),
            now(), coalesce(p_date_in, now()), coalesce(p_note, ''));
    INSERT INTO location_document (action_id, location_document_type_id, product_store_id, nr, document_base_nr, note, store_document_id)
    VALUES (v_action_id, p_location_document_type_id, p_product_store_id,
            location_doc_next_nr(p_product_store_id, p_date_in), coalesce(p_document_base_nr, ''),
            coalesce(p_note, ''), p_store_document_id)
    RETURNING id INTO v_doc_id;
    RETURN v_doc_id;
END $$;

-- Changes the header of a location document and of its action; NULL keeps a value. The action
-- keeps its author (p_author_id is who edits) and no table keeps the meta setting.
CREATE FUNCTION location_doc_edit(p_location_document_id integer, p_product_store_id integer, p_date_in timestamp,
        p_author_id integer, p_company_id integer, p_action_group_id integer, p_meta_setting_id integer,
        p_document_base_nr text, p_note text, p_store_document_id integer) RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
    v_action_id integer;
BEGIN
    UPDATE location_document SET
        product_store_id = coalesce(p_product_store_id, product_store_id),
        document_base_nr = coalesce(p_document_base_nr, document_base_nr),
        note = coalesce(p_note, note),
        store_document_id = coalesce(p_store_document_id, store_document_id)
    WHERE id = p_location_document_id
    RETURNING action_id INTO v_action_id;
    IF NOT FOUND THEN
        RAISE EXCEPTION '%', location_error(5104, format('Nie istnieje zlecenie magazynowe locationDocID=%s', p_location_document_id),
            json_build_object('locationDocID', p_location_document_id));
    END IF;
    UPDATE action SET
        date_op = coalesce(p_date_in, date_op),
        action_group_id = coalesce(p_action_group_id, action_group_id),
        client_id = coalesce((SELECT client.id FROM client JOIN department ON department.id = client.department_id
                              WHERE department.company_id = p_company_id ORDER BY client.id LIMIT 1), client_id),
        description = coalesce(p_note, description)
    WHERE id = v_action_id;
    RETURN p_location_document_id;
END $$;

-- Sets the instances of a position from {{serial,quantity},...}; unknown serials become new
-- product instances. Instances no longer listed are dropped from the position.
CREATE FUNCTION location_position_set_instances(p_location_position_id integer, p_instances text[]) RETURNS void LANGUAGE plpgsql AS $$
DECLARE
    v_type integer;
    v_worker integer;
    v_store integer;
    v_instance integer;
    v_kept integer[] := '{}';
    i integer;
BEGIN
    SELECT location_position.product_type_id, action.author_id, location_document.product_store_id
    INTO v_type, v_worker, v_store
    FROM location_position
    JOIN location_document ON location_document.id = location_position.location_document_id
    LEFT JOIN action ON action.id = location_document.action_id
    WHERE location_position.id = p_location_position_id;
    FOR i IN 1 .. coalesce(array_length(p_instances, 1), 0) LOOP
        v_instance := product_instance_add(v_type, p_instances[i][1], v_worker, NULL, NULL, NULL, v_store, NULL);
        v_kept := v_kept || v_instance;
        PERFORM location_position_update_instance(p_location_position_id, v_instance,
                                                  coalesce(p_instances[i][2]::numeric, 1), NULL, -1, -1);
    END LOOP;
    DELETE FROM location_position_instance
    WHERE location_position_id = p_location_position_id AND NOT (product_instance_id = ANY (v_kept));
END $$;

-- Adds a position (product type, quantity, instances as {{serial,quantity},...}) to a document.
CREATE FUNCTION location_doc_add_position(p_location_document_id integer, p_product_type_id integer, p_quantity numeric,
        p_instances text[], p_store_doc_position_id integer) RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
    v_id integer;
BEGIN
    INSERT INTO location_position (location_document_id, product_type_id, quantity, product_quantity_id, percent_complete)
    VALUES (p_location_document_id, p_product_type_id, coalesce(p_quantity, 0), p_store_doc_position_id, 0)
    RETURNING id INTO v_id;
    IF p_instances IS NOT NULL THEN
        PERFORM location_position_set_instances(v_id, p_instances);
    END IF;
    RETURN v_id;
END $$;

-- Changes the quantity, the instances (when given) and the store-document position of a position.
CREATE FUNCTION location_doc_edit_position(p_location_position_id integer, p_quantity numeric, p_instances text[],
        p_store_doc_position_id integer) RETURNS integer LANGUAGE plpgsql AS $$
BEGIN
    UPDATE location_position SET
        quantity = coalesce(p_quantity, quantity),
        product_quantity_id = coalesce(p_store_doc_position_id, product_quantity_id)
    WHERE id = p_location_position_id;
    IF NOT FOUND THEN
        RAISE EXCEPTION '%', location_error(5105, format('Nie istnieje pozycja zlecenia magazynowego locationPositionID=%s', p_location_position_id),
            json_build_object('locationPositionID', p_location_position_id));
    END IF;
    IF p_instances IS NOT NULL THEN
        PERFORM location_position_set_instances(p_location_position_id, p_instances);
    END IF;
    RETURN p_location_position_id;
END $$;

-- Deletes a position with its placements (the stock they made goes back), suggestions and instances.
CREATE FUNCTION location_doc_del_position(p_location_position_id integer) RETURNS integer LANGUAGE plpgsql AS $$
BEGIN
    DELETE FROM location_quantity_position WHERE location_position_id = p_location_position_id;
    DELETE FROM location_position_suggestion WHERE location_position_id = p_location_position_id;
    DELETE FROM location_position_instance WHERE location_position_id = p_location_position_id;
    DELETE FROM location_position WHERE id = p_location_position_id;
    PERFORM location_stock_check();
    RETURN p_location_position_id;
END $$;

-- Deletes a whole location document: placements (their stock goes back), suggestions, package
-- suggestions, instances, positions, the document and its action.
CREATE FUNCTION location_doc_del(p_location_document_id integer) RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
    v_action_id integer;
    v_position integer;
BEGIN
    SELECT action_id INTO v_action_id FROM location_document WHERE id = p_location_document_id;
    FOR v_position IN SELECT id FROM location_position WHERE location_document_id = p_location_document_id LOOP
        DELETE FROM location_quantity_position WHERE location_position_id = v_position;
        DELETE FROM location_position_suggestion WHERE location_position_id = v_position;
        DELETE FROM location_position_instance WHERE location_position_id = v_position;
    END LOOP;
    DELETE FROM location_position WHERE location_document_id = p_location_document_id;
    DELETE FROM location_package_suggestion WHERE location_document_id = p_location_document_id;
    DELETE FROM location_document WHERE id = p_location_document_id;
    IF v_action_id IS NOT NULL THEN
        DELETE FROM action_acl WHERE action_id = v_action_id;
        DELETE FROM action WHERE id = v_action_id;
    END IF;
    PERFORM location_stock_check();
    RETURN p_location_document_id;
END $$;

-- Closes a location document: its action gets the progress with status 1 (done).
CREATE FUNCTION location_doc_close(p_location_document_id integer) RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
    v_progress integer;
BEGIN
    SELECT id INTO v_progress FROM action_progress WHERE status = 1 ORDER BY id LIMIT 1;
    IF v_progress IS NULL THEN
        RAISE EXCEPTION '%', location_error(5106, 'Brak statusu zdarzenia action_progress.status=1', NULL);
    END IF;
    UPDATE action SET action_progress_id = v_progress
    WHERE id = (SELECT action_id FROM location_document WHERE id = p_location_document_id);
    IF NOT FOUND THEN
        RAISE EXCEPTION '%', location_error(5104, format('Nie istnieje zlecenie magazynowe locationDocID=%s', p_location_document_id),
            json_build_object('locationDocID', p_location_document_id));
    END IF;
    RETURN p_location_document_id;
END $$;

-- Puts (p_direction 1) or takes (-1) quantity of a position into / out of a socket, optionally
-- inside a package, per instance when instances {{serial,quantity},...} are given. Returns the
-- ids of the placements made.
CREATE FUNCTION location_quantity_move(p_location_position_id integer, p_location_place_socket_id integer,
        p_quantity numeric, p_instances text[], p_external integer, p_location_package_id integer, p_direction integer)
        RETURNS SETOF integer LANGUAGE plpgsql AS $$
DECLARE
    v_type integer;
    v_store integer;
    v_worker integer;
    v_lq integer;
    v_instance integer;
    v_id integer;
    i integer;
BEGIN
    SELECT location_position.product_type_id, location_document.product_store_id, action.author_id
    INTO v_type, v_store, v_worker
    FROM location_position
    JOIN location_document ON location_document.id = location_position.location_document_id
    LEFT JOIN action ON action.id = location_document.action_id
    WHERE location_position.id = p_location_position_id;
    IF v_type IS NULL THEN
        RAISE EXCEPTION '%', location_error(5105, format('Nie istnieje pozycja zlecenia magazynowego locationPositionID=%s', p_location_position_id),
            json_build_object('locationPositionID', p_location_position_id));
    END IF;
    IF p_location_place_socket_id IS NULL OR location_socket_store(p_location_place_socket_id) IS DISTINCT FROM v_store THEN
        RAISE EXCEPTION '%', location_error(5107, format('Gniazdo locationPlaceSocketID=%s nie należy do magazynu zlecenia productStoreID=%s',
            p_location_place_socket_id, v_store), json_build_object('locationPlaceSocketID', p_location_place_socket_id, 'productStoreID', v_store));
    END IF;
    IF coalesce(p_quantity, 0) <= 0 THEN
        RAISE EXCEPTION '%', location_error(5108, format('Ilość towaru w gnieździe musi być większa od zera (locationPositionID=%s, quantity=%s)',
            p_location_position_id, p_quantity), json_build_object('locationPositionID', p_location_position_id, 'quantity', p_quantity));
    END IF;
    SELECT id INTO v_lq FROM location_quantity
    WHERE location_place_socket_id = p_location_place_socket_id AND product_type_id = v_type;
    IF v_lq IS NULL THEN
        INSERT INTO location_quantity (location_place_socket_id, product_type_id, quantity)
        VALUES (p_location_place_socket_id, v_type, 0) RETURNING id INTO v_lq;
    END IF;
    IF p_instances IS NOT NULL AND coalesce(array_length(p_instances, 1), 0) > 0 THEN
        FOR i IN 1 .. array_length(p_instances, 1) LOOP
            IF p_direction = 1 THEN
                v_instance := product_instance_add(v_type, p_instances[i][1], v_worker, NULL, NULL, NULL, v_store, NULL);
            ELSE
                SELECT id INTO v_instance FROM product_instance
                WHERE product_type_id = v_type AND lower(code) = lower(p_instances[i][1]) ORDER BY id LIMIT 1;
                IF v_instance IS NULL THEN
                    RAISE EXCEPTION '%', location_error(5109, format('Nie istnieje egzemplarz o numerze seryjnym serialNr=%s', p_instances[i][1]),
                        json_build_object('serialNr', p_instances[i][1], 'productTypeID', v_type));
                END IF;
            END IF;
            INSERT INTO location_quantity_position (location_position_id, location_quantity_id, product_instance_id,
                        quantity, direction, external, location_package_id, package)
            VALUES (p_location_position_id, v_lq, v_instance, coalesce(p_instances[i][2]::numeric, p_quantity),
                    p_direction, coalesce(p_external, 0), p_location_package_id,
                    CASE WHEN p_location_package_id IS NULL THEN 0 ELSE -1 END)
            RETURNING id INTO v_id;
            RETURN NEXT v_id;
        END LOOP;
    ELSE
        INSERT INTO location_quantity_position (location_position_id, location_quantity_id, product_instance_id,
                    quantity, direction, external, location_package_id, package)
        VALUES (p_location_position_id, v_lq, NULL, p_quantity, p_direction, coalesce(p_external, 0),
                p_location_package_id, CASE WHEN p_location_package_id IS NULL THEN 0 ELSE -1 END)
        RETURNING id INTO v_id;
        RETURN NEXT v_id;
    END IF;
END $$;

-- Puts quantity of a position into a socket (external -1: it comes from outside the store).
CREATE FUNCTION location_quantity_add(p_location_position_id integer, p_location_place_socket_id integer,
        p_quantity numeric, p_instances text[], p_external integer, p_location_package_id integer)
        RETURNS SETOF integer LANGUAGE sql AS $$
    SELECT location_quantity_move(p_location_position_id, p_location_place_socket_id, p_quantity, p_instances,
                                  p_external, p_location_package_id, 1)
$$;

-- Takes quantity of a position out of a socket (external -1: it leaves the store).
CREATE FUNCTION location_quantity_del(p_location_position_id integer, p_location_place_socket_id integer,
        p_quantity numeric, p_instances text[], p_external integer, p_location_package_id integer)
        RETURNS SETOF integer LANGUAGE sql AS $$
    SELECT location_quantity_move(p_location_position_id, p_location_place_socket_id, p_quantity, p_instances,
                                  p_external, p_location_package_id, -1)
$$;

-- Puts what is still to be put of the listed positions into a package standing in a socket.
-- Returns the package id once if anything was put.
CREATE FUNCTION location_quantity_package_add(p_location_position_ids text, p_location_package_id integer,
        p_location_place_socket_id integer, p_external integer) RETURNS SETOF integer LANGUAGE plpgsql AS $$
DECLARE
    r record;
    i record;
    v_left numeric;
    v_done boolean := false;
BEGIN
    FOR r IN SELECT id, quantity FROM location_position
             WHERE id = ANY (location_id_list(p_location_position_ids)) ORDER BY id LOOP
        IF EXISTS (SELECT 1 FROM location_position_instance WHERE location_position_id = r.id) THEN
            -- the position's instances not yet put, each with what is left of it
            FOR i IN SELECT pi.code, lpi.quantity - location_position_moved(r.id, 1, lpi.product_instance_id) AS left_qty
                     FROM location_position_instance lpi
                     JOIN product_instance pi ON pi.id = lpi.product_instance_id
                     WHERE lpi.location_position_id = r.id ORDER BY lpi.id LOOP
                IF i.left_qty > 0 THEN
                    PERFORM location_quantity_move(r.id, p_location_place_socket_id, i.left_qty,
                            ARRAY[ARRAY[i.code, i.left_qty::text]], p_external, p_location_package_id, 1);
                    v_done := true;
                END IF;
            END LOOP;
        ELSE
            v_left := r.quantity - location_position_moved(r.id, 1, NULL);
            IF v_left > 0 THEN
                PERFORM location_quantity_move(r.id, p_location_place_socket_id, v_left, NULL, p_external, p_location_package_id, 1);
                v_done := true;
            END IF;
        END IF;
    END LOOP;
    IF v_done THEN
        RETURN NEXT p_location_package_id;
    END IF;
END $$;

-- Takes the listed positions' products (and instances) out of a package, where it stands, as far
-- as the package holds them and the positions still need them. Returns the package id once if
-- anything was taken.
CREATE FUNCTION location_quantity_package_del(p_location_position_ids text, p_location_package_id integer,
        p_external integer) RETURNS SETOF integer LANGUAGE plpgsql AS $$
DECLARE
    r record;
    c record;
    v_need numeric;
    v_take numeric;
    v_done boolean := false;
BEGIN
    FOR r IN SELECT id, product_type_id, quantity FROM location_position
             WHERE id = ANY (location_id_list(p_location_position_ids)) ORDER BY id LOOP
        v_need := r.quantity - location_position_moved(r.id, -1, NULL);
        FOR c IN SELECT lq.location_place_socket_id AS socket, lqp.product_instance_id, pi.code,
                        sum(lqp.quantity * lqp.direction) AS held
                 FROM location_quantity_position lqp
                 JOIN location_quantity lq ON lq.id = lqp.location_quantity_id
                 LEFT JOIN product_instance pi ON pi.id = lqp.product_instance_id
                 WHERE lqp.location_package_id = p_location_package_id AND lq.product_type_id = r.product_type_id
                 GROUP BY lq.location_place_socket_id, lqp.product_instance_id, pi.code
                 HAVING sum(lqp.quantity * lqp.direction) > 0 LOOP
            EXIT WHEN v_need <= 0;
            -- an instance listed on the position is taken only if the position names it
            IF c.product_instance_id IS NOT NULL
               AND EXISTS (SELECT 1 FROM location_position_instance WHERE location_position_id = r.id)
               AND NOT EXISTS (SELECT 1 FROM location_position_instance
                               WHERE location_position_id = r.id AND product_instance_id = c.product_instance_id) THEN
                CONTINUE;
            END IF;
            v_take := least(v_need, c.held);
            PERFORM location_quantity_move(r.id, c.socket, v_take,
                    CASE WHEN c.code IS NULL THEN NULL ELSE ARRAY[ARRAY[c.code, v_take::text]] END,
                    p_external, p_location_package_id, -1);
            v_need := v_need - v_take;
            v_done := true;
        END LOOP;
    END LOOP;
    IF v_done THEN
        RETURN NEXT p_location_package_id;
    END IF;
END $$;

-- After placements change: how far each position is done (percent_complete) and no socket left
-- with negative stock. p_location_position_id limits it to one position.
CREATE FUNCTION location_place_fix(p_location_document_id integer, p_location_position_id integer) RETURNS integer
        LANGUAGE plpgsql AS $$
BEGIN
    UPDATE location_position SET percent_complete = location_position_percent(id)
    WHERE location_document_id = p_location_document_id
      AND (p_location_position_id IS NULL OR id = p_location_position_id);
    PERFORM location_stock_check();
    RETURN p_location_document_id;
END $$;

-- Stock of the store's sockets available for taking a product type, in the strategy's order:
-- FIFO (default, oldest stock first), LIFO, MIN (smallest first), MAX (largest first).
CREATE FUNCTION location_suggestion_sources(p_product_store_id integer, p_product_type_id integer,
        p_product_instance_id integer, p_strategy text, p_location_place_area_id integer)
        RETURNS TABLE (location_place_socket_id integer, quantity numeric) LANGUAGE plpgsql STABLE AS $$
DECLARE
    v_strategy text := upper(coalesce(p_strategy, 'FIFO'));
BEGIN
    IF v_strategy NOT IN ('FIFO', 'LIFO', 'MIN', 'MAX') THEN
        RAISE EXCEPTION '%', location_error(5110, format('Nieznana strategia podpowiedzi suggestionStrategy=%s; dozwolone: FIFO, LIFO, MIN, MAX', p_strategy),
            json_build_object('suggestionStrategy', p_strategy));
    END IF;
    RETURN QUERY
    SELECT lq.location_place_socket_id,
           CASE WHEN p_product_instance_id IS NULL THEN lq.quantity ELSE lqi.quantity END
    FROM location_quantity lq
    JOIN location_place_socket s ON s.id = lq.location_place_socket_id AND s.active = -1
    LEFT JOIN location_quantity_instance lqi ON lqi.location_quantity_id = lq.id
                                            AND lqi.product_instance_id = p_product_instance_id
    WHERE lq.product_type_id = p_product_type_id
      AND location_socket_store(lq.location_place_socket_id) = p_product_store_id
      AND (p_location_place_area_id IS NULL OR EXISTS (
            SELECT 1 FROM location_place_shelf sh
            JOIN location_place_column co ON co.id = sh.location_place_column_id
            JOIN location_place_row ro ON ro.id = co.location_place_row_id
            JOIN location_place_sector se ON se.id = ro.location_place_sector_id
            WHERE sh.id = s.location_place_shelf_id AND se.location_place_area_id = p_location_place_area_id))
      AND CASE WHEN p_product_instance_id IS NULL THEN lq.quantity ELSE coalesce(lqi.quantity, 0) END > 0
    ORDER BY
      CASE v_strategy WHEN 'FIFO' THEN lq.id WHEN 'LIFO' THEN -lq.id ELSE 0 END,
      CASE v_strategy WHEN 'MIN' THEN lq.quantity WHEN 'MAX' THEN -lq.quantity ELSE 0 END,
      lq.id;
END $$;

-- Where to put a product type in a store: sockets already holding it, then empty active sockets.
CREATE FUNCTION location_suggestion_target(p_product_store_id integer, p_product_type_id integer,
        p_location_place_area_id integer) RETURNS integer LANGUAGE sql STABLE AS $$
    SELECT s.id
    FROM location_place_socket s
    JOIN location_place_shelf sh ON sh.id = s.location_place_shelf_id
    JOIN location_place_column co ON co.id = sh.location_place_column_id
    JOIN location_place_row ro ON ro.id = co.location_place_row_id
    JOIN location_place_sector se ON se.id = ro.location_place_sector_id
    JOIN location_place_area ar ON ar.id = se.location_place_area_id
    WHERE ar.product_store_id = p_product_store_id AND s.active = -1
      AND (p_location_place_area_id IS NULL OR ar.id = p_location_place_area_id)
      AND (EXISTS (SELECT 1 FROM location_quantity lq WHERE lq.location_place_socket_id = s.id
                   AND lq.product_type_id = p_product_type_id AND lq.quantity > 0)
           OR (s.location_package_id IS NULL
               AND NOT EXISTS (SELECT 1 FROM location_quantity lq WHERE lq.location_place_socket_id = s.id AND lq.quantity > 0)
               -- nor already meant for another product
               AND NOT EXISTS (SELECT 1 FROM location_position_suggestion lps
                               JOIN location_position lp ON lp.id = lps.location_position_id
                               WHERE lps.location_place_socket_id = s.id AND lps.direction = 1
                                 AND lp.product_type_id <> p_product_type_id)))
    ORDER BY EXISTS (SELECT 1 FROM location_quantity lq WHERE lq.location_place_socket_id = s.id
                     AND lq.product_type_id = p_product_type_id AND lq.quantity > 0) DESC, s.id
    LIMIT 1
$$;

-- Suggests, for what is still to be moved on a document, where to take it from (direction -1)
-- and where to put it (1), by the strategy (FIFO, LIFO, MIN, MAX); whole packages that the
-- document takes are suggested too. p_location_position_id limits it to one position,
-- p_location_place_area_id to one area, p_direction to one direction; p_keep = -1 keeps the
-- earlier suggestions. Returns the number of suggestions made.
CREATE FUNCTION location_suggestion_save(p_location_document_id integer, p_strategy text,
        p_location_position_id integer, p_location_place_area_id integer, p_direction integer, p_keep integer)
        RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
    v_store integer;
    v_status integer;
    v_external integer;
    v_count integer := 0;
    p record;
    src record;
    v_need numeric;
    v_take numeric;
    v_socket integer;
    v_rows integer;
BEGIN
    SELECT location_document.product_store_id, location_document_type.status INTO v_store, v_status
    FROM location_document JOIN location_document_type ON location_document_type.id = location_document.location_document_type_id
    WHERE location_document.id = p_location_document_id;
    IF v_store IS NULL THEN
        RAISE EXCEPTION '%', location_error(5104, format('Nie istnieje zlecenie magazynowe locationDocID=%s', p_location_document_id),
            json_build_object('locationDocID', p_location_document_id));
    END IF;
    -- a move works inside the store, give and receive cross its border
    v_external := CASE WHEN v_status = 0 THEN 0 ELSE -1 END;
    -- an unknown strategy is refused before anything changes
    PERFORM location_suggestion_sources(v_store, NULL, NULL, p_strategy, NULL);
    IF coalesce(p_keep, 0) <> -1 THEN
        DELETE FROM location_position_suggestion
        WHERE location_position_id IN (SELECT id FROM location_position WHERE location_document_id = p_location_document_id
                                       AND (p_location_position_id IS NULL OR id = p_location_position_id))
          AND (p_direction IS NULL OR direction = p_direction);
        DELETE FROM location_package_suggestion
        WHERE location_document_id = p_location_document_id AND (p_direction IS NULL OR direction = p_direction);
    END IF;

    FOR p IN SELECT * FROM location_position WHERE location_document_id = p_location_document_id
             AND (p_location_position_id IS NULL OR id = p_location_position_id) ORDER BY id LOOP
        -- taking: give and move
        IF v_status IN (0, 1) AND (p_direction IS NULL OR p_direction = -1) THEN
            IF EXISTS (SELECT 1 FROM location_position_instance WHERE location_position_id = p.id) THEN
                FOR src IN SELECT lpi.product_instance_id, lpi.quantity - location_position_moved(p.id, -1, lpi.product_instance_id) AS need
                           FROM location_position_instance lpi WHERE lpi.location_position_id = p.id LOOP
                    v_need := src.need;
                    FOR v_socket, v_take IN SELECT * FROM location_suggestion_sources(v_store, p.product_type_id,
                                    src.product_instance_id, p_strategy, p_location_place_area_id) LOOP
                        EXIT WHEN v_need <= 0;
                        v_take := least(v_need, v_take);
                        INSERT INTO location_position_suggestion (location_position_id, location_place_socket_id,
                                    product_instance_id, quantity, direction, external)
                        VALUES (p.id, v_socket, src.product_instance_id, v_take, -1, v_external);
                        v_count := v_count + 1;
                        v_need := v_need - v_take;
                    END LOOP;
                END LOOP;
            ELSE
                v_need := p.quantity - location_position_moved(p.id, -1, NULL);
                FOR v_socket, v_take IN SELECT * FROM location_suggestion_sources(v_store, p.product_type_id, NULL,
                                p_strategy, p_location_place_area_id) LOOP
                    EXIT WHEN v_need <= 0;
                    v_take := least(v_need, v_take);
                    INSERT INTO location_position_suggestion (location_position_id, location_place_socket_id,
                                product_instance_id, quantity, direction, external)
                    VALUES (p.id, v_socket, NULL, v_take, -1, v_external);
                    v_count := v_count + 1;
                    v_need := v_need - v_take;
                END LOOP;
            END IF;
        END IF;
        -- putting: receive and move
        IF v_status IN (0, 2) AND (p_direction IS NULL OR p_direction = 1) THEN
            v_need := p.quantity - location_position_moved(p.id, 1, NULL);
            v_socket := location_suggestion_target(v_store, p.product_type_id, p_location_place_area_id);
            IF v_need > 0 AND v_socket IS NOT NULL THEN
                INSERT INTO location_position_suggestion (location_position_id, location_place_socket_id,
                            product_instance_id, quantity, direction, external)
                VALUES (p.id, v_socket, NULL, v_need, 1, CASE WHEN v_status = 0 THEN 0 ELSE -1 END);
                v_count := v_count + 1;
            END IF;
        END IF;
    END LOOP;

    -- whole packages in the store whose every product the document still has to take
    IF v_status IN (0, 1) AND (p_direction IS NULL OR p_direction = -1) THEN
        INSERT INTO location_package_suggestion (location_document_id, location_place_socket_id, location_package_id,
                    direction, external)
        SELECT p_location_document_id, s.id, s.location_package_id, -1, v_external
        FROM location_place_socket s
        WHERE s.location_package_id IS NOT NULL AND location_socket_store(s.id) = v_store
          AND NOT EXISTS (
              SELECT 1 FROM (SELECT lq.product_type_id, sum(lqp.quantity * lqp.direction) AS held
                             FROM location_quantity_position lqp
                             JOIN location_quantity lq ON lq.id = lqp.location_quantity_id
                             WHERE lqp.location_package_id = s.location_package_id
                             GROUP BY lq.product_type_id HAVING sum(lqp.quantity * lqp.direction) > 0) content
              WHERE content.held > coalesce((SELECT sum(lp.quantity) FROM location_position lp
                                             WHERE lp.location_document_id = p_location_document_id
                                               AND lp.product_type_id = content.product_type_id), 0))
          AND location_package_stock(s.location_package_id) > 0;
        GET DIAGNOSTICS v_rows = ROW_COUNT;
        v_count := v_count + v_rows;
    END IF;
    RETURN v_count;
END $$;

-- What is left to do on the listed documents ('id,id,...'): each suggestion with the quantity not
-- yet moved as suggested (todo -1 while some is left, 0 when done), each package suggestion
-- (todo -1 until the package was moved), and for each position the quantity no suggestion covers
-- and nobody moved yet (no socket).
CREATE FUNCTION location_position_todo(p_location_document_ids text)
        RETURNS TABLE (location_document_id integer, location_position_id integer, product_type_id integer,
                       quantity numeric, location_place_socket_id integer, product_instance_id integer,
                       todo integer, direction integer, external integer, package integer, location_package_id integer)
        LANGUAGE sql STABLE AS $$
    WITH docs AS (
        SELECT ld.id, ldt.status FROM location_document ld
        JOIN location_document_type ldt ON ldt.id = ld.location_document_type_id
        WHERE ld.id = ANY (location_id_list(p_location_document_ids))
    ), sug AS (
        SELECT lp.location_document_id, lp.id AS location_position_id, lp.product_type_id, lps.location_place_socket_id,
               lps.product_instance_id, lps.direction, lps.external,
               -- left at the suggested socket, but no more than the position still needs
               greatest(least(lps.quantity - coalesce((SELECT sum(lqp.quantity) FROM location_quantity_position lqp
                        JOIN location_quantity lq ON lq.id = lqp.location_quantity_id
                        WHERE lqp.location_position_id = lp.id AND lqp.direction = lps.direction
                          AND lqp.external = lps.external AND lq.location_place_socket_id = lps.location_place_socket_id
                          AND lqp.product_instance_id IS NOT DISTINCT FROM lps.product_instance_id), 0),
                        lp.quantity - location_position_moved(lp.id, lps.direction, NULL)), 0) AS left_qty
        FROM location_position_suggestion lps
        JOIN location_position lp ON lp.id = lps.location_position_id
        WHERE lp.location_document_id IN (SELECT id FROM docs)
    ), need AS (
        SELECT lp.location_document_id, lp.id AS location_position_id, lp.product_type_id, d.dir, d.ext,
               lp.quantity - location_position_moved(lp.id, d.dir, NULL)
                           - coalesce((SELECT sum(sug.left_qty) FROM sug
                                       WHERE sug.location_position_id = lp.id AND sug.direction = d.dir), 0) AS left_qty
        FROM location_position lp
        JOIN docs ON docs.id = lp.location_document_id
        JOIN LATERAL (VALUES (-1, CASE WHEN docs.status = 0 THEN 0 ELSE -1 END, docs.status IN (0, 1)),
                             (1, CASE WHEN docs.status = 0 THEN 0 ELSE -1 END, docs.status IN (0, 2))) AS d (dir, ext, used)
             ON d.used
    )
    SELECT sug.location_document_id, sug.location_position_id, sug.product_type_id, sug.left_qty,
           sug.location_place_socket_id, sug.product_instance_id,
           CASE WHEN sug.left_qty > 0 THEN -1 ELSE 0 END, sug.direction, sug.external, 0, NULL::integer
    FROM sug
    UNION ALL
    SELECT need.location_document_id, need.location_position_id, need.product_type_id, need.left_qty,
           NULL::integer, NULL::integer, -1, need.dir, need.ext, 0, NULL::integer
    FROM need
    WHERE need.left_qty > 0
    UNION ALL
    SELECT lps.location_document_id, NULL::integer, NULL::integer, NULL::numeric, lps.location_place_socket_id,
           NULL::integer,
           CASE WHEN EXISTS (SELECT 1 FROM location_quantity_position lqp
                             JOIN location_position lp ON lp.id = lqp.location_position_id
                             WHERE lp.location_document_id = lps.location_document_id
                               AND lqp.location_package_id = lps.location_package_id
                               AND lqp.direction = lps.direction) THEN 0 ELSE -1 END,
           lps.direction, lps.external, -1, lps.location_package_id
    FROM location_package_suggestion lps
    WHERE lps.location_document_id IN (SELECT id FROM docs)
$$;

-- What the listed packages ('id,id,...') hold now: one row per package, socket, product type and
-- instance. location_type is SOCKET while the package stands in a socket, PACKAGE otherwise.
CREATE FUNCTION location_package_content(p_location_package_ids text)
        RETURNS TABLE (location_type text, location_package_id integer, location_place_socket_id integer,
                       product_type_id integer, product_instance_id integer, quantity numeric)
        LANGUAGE sql STABLE AS $$
    SELECT CASE WHEN EXISTS (SELECT 1 FROM location_place_socket s WHERE s.location_package_id = lqp.location_package_id)
                THEN 'SOCKET' ELSE 'PACKAGE' END,
           lqp.location_package_id, lq.location_place_socket_id, lq.product_type_id, lqp.product_instance_id,
           sum(lqp.quantity * lqp.direction)
    FROM location_quantity_position lqp
    JOIN location_quantity lq ON lq.id = lqp.location_quantity_id
    WHERE lqp.location_package_id = ANY (location_id_list(p_location_package_ids))
    GROUP BY lqp.location_package_id, lq.location_place_socket_id, lq.product_type_id, lqp.product_instance_id
    HAVING sum(lqp.quantity * lqp.direction) > 0
$$;

-- Attaches a product instance (or the one with serial p_serial_nr) to a position, or updates its
-- quantity there: p_add -1 adds it when missing (0 only updates), p_replace -1 sets the quantity,
-- 0 keeps the larger of the two. Returns the location_position_instance id.
CREATE FUNCTION location_position_update_instance(p_location_position_id integer, p_product_instance_id integer,
        p_quantity numeric, p_serial_nr text, p_add integer, p_replace integer) RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
    v_instance integer := p_product_instance_id;
    v_id integer;
BEGIN
    IF v_instance IS NULL AND p_serial_nr IS NOT NULL THEN
        SELECT product_instance.id INTO v_instance FROM product_instance
        JOIN location_position ON location_position.product_type_id = product_instance.product_type_id
        WHERE location_position.id = p_location_position_id AND lower(product_instance.code) = lower(p_serial_nr)
        ORDER BY product_instance.id LIMIT 1;
    END IF;
    IF v_instance IS NULL THEN
        RAISE EXCEPTION '%', location_error(5111, format('Nie podano istniejącego egzemplarza dla pozycji locationPositionID=%s', p_location_position_id),
            json_build_object('locationPositionID', p_location_position_id, 'serialNr', p_serial_nr));
    END IF;
    UPDATE location_position_instance SET quantity =
        CASE WHEN p_replace = -1 THEN coalesce(p_quantity, quantity) ELSE greatest(quantity, coalesce(p_quantity, quantity)) END
    WHERE location_position_id = p_location_position_id AND product_instance_id = v_instance
    RETURNING id INTO v_id;
    IF v_id IS NULL AND coalesce(p_add, -1) = -1 THEN
        INSERT INTO location_position_instance (location_position_id, product_instance_id, quantity)
        VALUES (p_location_position_id, v_instance, coalesce(p_quantity, 1))
        RETURNING id INTO v_id;
    END IF;
    RETURN v_id;
END $$;
