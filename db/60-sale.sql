-- 60-sale.sql: sale orders, store documents, stock reservations, inventories, internal costs
-- (object/ordersale, storedoc, storedocreservation, inventory, internalcost).
-- Loaded after 40-product.sql (order_group, order_position, store_document, product_quantity(_group),
-- product_store_group, price_product) and 50-location.sql (location documents).
--
-- Stock: product_quantity.delivery is the signed change of stock a movement makes (a receipt
-- adds, an issue or a reservation takes away). product_store_group.quantity is the stock left
-- for sale (every movement, reservations included); quantity_real is the stock on the shelves
-- (only movements of store documents). Both are kept by the triggers below.

---------------------------------------------------------------------------------------------------
-- Store documents: costs (the types, store_document.status = store_document_type.id, are rows below)
---------------------------------------------------------------------------------------------------

-- Positions of a cost document (purchase costs), tied to the stock movement they price
CREATE TABLE cost_position (
    id                           serial PRIMARY KEY,
    cost_document_id             integer NOT NULL REFERENCES cost_document(id) ON DELETE CASCADE,
    product_quantity_id          integer REFERENCES product_quantity(id)
);

---------------------------------------------------------------------------------------------------
-- Internal costs (materials used, e.g. by complaints); the id is the action's id
---------------------------------------------------------------------------------------------------

CREATE TABLE internal_cost_group (
    id                           integer PRIMARY KEY,
    action_id                    integer REFERENCES action(id),
    nr                           varchar(100),
    date_in                      timestamp NOT NULL DEFAULT now(),
    date_op                      timestamp
);

CREATE SEQUENCE internal_cost_position_id_key;
CREATE TABLE internal_cost_position (
    id                           integer PRIMARY KEY DEFAULT nextval('internal_cost_position_id_key'),
    internal_cost_group_id       integer NOT NULL REFERENCES internal_cost_group(id) ON DELETE CASCADE,
    product_type_id              integer REFERENCES product_type(id),
    product_store_id             integer REFERENCES product_store(id),
    product_unit_id              integer,
    vat_id                       integer,
    quantity                     numeric(15,4),
    net_price                    numeric(15,4)
);

---------------------------------------------------------------------------------------------------
-- Inventories (stock-taking): the header is made by inventory_create; the NI/NIE documents that
-- settle it are store documents
---------------------------------------------------------------------------------------------------

CREATE TABLE inventory (
    id                           serial PRIMARY KEY,
    action_id                    integer REFERENCES action(id),
    product_store_id             integer NOT NULL REFERENCES product_store(id),
    worker_id                    integer REFERENCES worker(id),
    date_inventory               timestamp NOT NULL,
    close_inventory              integer NOT NULL DEFAULT 0,
    store_document_ni_id         integer,
    store_document_nie_id        integer
);

CREATE TABLE inventory_position (
    id                           serial PRIMARY KEY,
    inventory_id                 integer NOT NULL REFERENCES inventory(id) ON DELETE CASCADE,
    product_type_id              integer NOT NULL REFERENCES product_type(id),
    quantity                     numeric(15,4),
    verified                     integer NOT NULL DEFAULT 0,
    verified_author_id           integer REFERENCES worker(id)
);

---------------------------------------------------------------------------------------------------
-- Functions
---------------------------------------------------------------------------------------------------

-- Rounds half away from zero to p_precision decimals (2 when NULL), as the accounting does.
CREATE FUNCTION roundpl2(p_value numeric, p_precision integer) RETURNS numeric
LANGUAGE sql IMMUTABLE AS $$
    SELECT sign(p_value) * round(abs(p_value), coalesce(p_precision, 2))
$$;

-- The price type a worker sells at: a B2B client (status 5) gets its company's price type,
-- anybody else the price type shown by default (show = -1), else the first one.
CREATE FUNCTION get_default_price_type_id(p_worker_id integer) RETURNS integer
LANGUAGE sql STABLE AS $$
    SELECT coalesce(
        (SELECT com.price_type_id FROM worker AS w
           JOIN client AS cl ON cl.related_worker_id = w.id
           JOIN department AS d ON d.id = cl.department_id
           JOIN company AS com ON com.id = d.company_id
          WHERE w.id = p_worker_id AND w.status = 5 AND com.price_type_id IS NOT NULL
          ORDER BY cl.id LIMIT 1),
        (SELECT id FROM price_type WHERE show = -1 ORDER BY id LIMIT 1),
        (SELECT min(id) FROM price_type))
$$;

-- The default exchange rate: the NBP rate of the base currency to itself.
CREATE FUNCTION get_default_exchange_id() RETURNS integer
LANGUAGE sql STABLE AS $$
    SELECT exchange.id FROM exchange JOIN exchange_name ON exchange_name.id = exchange.exchange_name_id
     WHERE exchange.status = 1 AND exchange_name.status = 1
     ORDER BY (exchange.currency_id = exchange.currency2_id) DESC, exchange.currency_id, exchange.id
     LIMIT 1
$$;

-- Priced positions of the sale orders listed in p_ids ('-1,12,15'). The program stores the final
-- (already discounted) prices, the base (list) prices and the discount percent
-- (total_percent_discount): each is returned as stored, the discount value as base - price, and
-- the values of the position (net from the net price for net-calculated orders,
-- document_state = -1, else gross from the gross price).
CREATE FUNCTION order_pos(p_ids text)
RETURNS TABLE (row_id integer, action_id integer, product_type_id integer, product_name varchar,
               product_code varchar, product_note text, product_store_id integer, product_unit_id integer,
               vat_id integer, price_product_id integer, quantity numeric,
               net_price numeric, net_price_base numeric, net_price_discount numeric,
               net_price_discount_value numeric, net_value numeric, vat_value numeric,
               gross_price numeric, gross_price_base numeric, gross_price_discount numeric,
               gross_price_discount_value numeric, gross_value numeric)
LANGUAGE sql STABLE AS $$
    WITH p AS (
        SELECT op.id, op.order_group_id, pp.product_type_id, op.name, pt.barcode, op.note,
               op.product_store_id, op.product_unit_id, op.vat_id, op.price_product_id,
               coalesce(op.quantity, 0) AS qty,
               coalesce(op.net_price, 0) AS np, coalesce(op.gross_price, 0) AS gp,
               coalesce(op.net_price_base, op.net_price, 0) AS npb,
               coalesce(op.gross_price_base, op.gross_price, 0) AS gpb,
               coalesce(op.total_percent_discount, 0) AS disc,
               coalesce(vat.value_vat, 0) AS vat_rate,
               coalesce(og.calculation_precision, 2) AS prec,
               coalesce(og.document_state, -1) AS state
          FROM order_position AS op
          JOIN order_group AS og ON og.id = op.order_group_id
          LEFT JOIN price_product AS pp ON pp.id = op.price_product_id
          LEFT JOIN product_type AS pt ON pt.id = pp.product_type_id
          LEFT JOIN vat ON vat.id = op.vat_id
         WHERE op.order_group_id = ANY (string_to_array(p_ids, ',')::integer[])
    ), v AS (
        SELECT p.*,
               CASE WHEN state = -1 THEN roundpl2(np * qty, prec)
                    ELSE roundpl2(roundpl2(gp * qty, prec) * 100 / (100 + vat_rate), prec) END AS nv,
               CASE WHEN state = -1 THEN roundpl2(roundpl2(np * qty, prec) * (100 + vat_rate) / 100, prec)
                    ELSE roundpl2(gp * qty, prec) END AS gv
          FROM p
    )
    SELECT id, order_group_id, product_type_id, name, barcode, note, product_store_id, product_unit_id,
           vat_id, price_product_id, qty,
           np, npb, disc, npb - np, nv, gv - nv,
           gp, gpb, disc, gpb - gp, gv
      FROM v
     ORDER BY order_group_id, id
$$;

-- VAT summary of the sale orders listed in p_ids: one row per order and VAT rate.
CREATE FUNCTION order_sum(p_ids text)
RETURNS TABLE (action_id integer, vat_id integer, net_value numeric, vat_value numeric, gross_value numeric,
               net_value_base numeric, gross_value_base numeric)
LANGUAGE sql STABLE AS $$
    SELECT w.action_id, w.vat_id, sum(w.net_value), sum(w.vat_value), sum(w.gross_value),
           sum(roundpl2(w.net_value * coalesce(op.exchange_rate, 1), 2)),
           sum(roundpl2(w.gross_value * coalesce(op.exchange_rate, 1), 2))
      FROM order_pos(p_ids) AS w
      JOIN order_position AS op ON op.id = w.row_id
     GROUP BY w.action_id, w.vat_id
     ORDER BY w.action_id, w.vat_id
$$;

-- Stores the totals (and the currency of its positions) in the sale order's header.
CREATE FUNCTION order_sale_update_summary(p_order_group_id integer) RETURNS integer
LANGUAGE plpgsql AS $$
BEGIN
    UPDATE order_group SET
        net_value = coalesce((SELECT sum(net_value) FROM order_sum(p_order_group_id::text)), 0),
        gross_value = coalesce((SELECT sum(gross_value) FROM order_sum(p_order_group_id::text)), 0),
        currency_id = coalesce((SELECT op.currency_id FROM order_position AS op
                                 WHERE op.order_group_id = p_order_group_id AND op.currency_id IS NOT NULL
                                 ORDER BY op.id LIMIT 1),
                               currency_id,
                               (SELECT id FROM currency WHERE status = 1 ORDER BY id LIMIT 1))
     WHERE id = p_order_group_id;
    RETURN p_order_group_id;
END
$$;

-- Value of the store document of an action. p_mode 1: net value at the stock valuation of the
-- own company's cost method (0 average, 1 FIFO, 2 LIFO), as a positive amount for both receipts
-- and issues; any other mode: at the prices written on the positions.
CREATE FUNCTION store_document_sum(p_action_id integer, p_mode integer)
RETURNS TABLE (net_value numeric)
LANGUAGE sql STABLE AS $$
    SELECT roundpl2(sum(roundpl2(abs(pq.delivery) *
               CASE WHEN p_mode = 1 THEN
                    coalesce(CASE ms.cost_method WHEN 0 THEN pq.mean_avco WHEN 1 THEN pq.mean_fifo
                                                 ELSE pq.mean_lifo END, pq.net_price)
                    ELSE pq.net_price END, pqg.calculation_precision)), 2)
      FROM store_document AS sd
      JOIN product_quantity_group AS pqg ON pqg.id = sd.id
      JOIN product_quantity AS pq ON pq.product_quantity_group_id = pqg.id
      LEFT JOIN meta_setting AS ms ON ms.id = sd.meta_setting_id
     WHERE sd.action_id = p_action_id
$$;

-- Valuation of a movement: a receipt is valued at its own price; an issue (or a reservation)
-- at the average price of the receipts of that product in that store (the same value serves
-- FIFO and LIFO), or at its own price when there were none. operation_value = value of the change.
CREATE FUNCTION product_quantity_value() RETURNS trigger
LANGUAGE plpgsql AS $$
DECLARE
    v_mean numeric;
BEGIN
    IF NEW.delivery >= 0 THEN
        v_mean := NEW.net_price;
    ELSE
        SELECT sum(pq.delivery * coalesce(pq.mean_avco, pq.net_price)) / nullif(sum(pq.delivery), 0)
          INTO v_mean
          FROM product_quantity AS pq
         WHERE pq.product_type_id = NEW.product_type_id AND pq.product_store_id = NEW.product_store_id
           AND pq.delivery > 0 AND pq.id <> NEW.id;
        v_mean := coalesce(v_mean, NEW.net_price);
    END IF;
    NEW.mean_avco := v_mean;
    NEW.mean_fifo := v_mean;
    NEW.mean_lifo := v_mean;
    NEW.operation_value := v_mean * NEW.delivery;
    RETURN NEW;
END
$$;
CREATE TRIGGER product_quantity_value BEFORE INSERT OR UPDATE OF delivery, net_price, product_type_id, product_store_id
    ON product_quantity FOR EACH ROW EXECUTE FUNCTION product_quantity_value();

-- Adds p_quantity to the stock for sale and p_real to the real stock of a product in a store.
CREATE FUNCTION product_store_group_add(p_product_type_id integer, p_product_store_id integer,
                                        p_quantity numeric, p_real numeric) RETURNS void
LANGUAGE sql AS $$
    INSERT INTO product_store_group AS psg (product_type_id, product_store_id, quantity, quantity_real)
    VALUES (p_product_type_id, p_product_store_id, p_quantity, p_real)
    ON CONFLICT (product_type_id, product_store_id) DO UPDATE
       SET quantity = psg.quantity + p_quantity, quantity_real = psg.quantity_real + p_real
$$;

-- Stock kept by the movements; a movement counts in the real stock once its group is a store
-- document (the positions of a new document are written before its header).
CREATE FUNCTION product_quantity_stock() RETURNS trigger
LANGUAGE plpgsql AS $$
BEGIN
    IF TG_OP IN ('UPDATE', 'DELETE') THEN
        PERFORM product_store_group_add(OLD.product_type_id, OLD.product_store_id, -OLD.delivery,
            CASE WHEN EXISTS (SELECT 1 FROM store_document WHERE id = OLD.product_quantity_group_id) THEN -OLD.delivery ELSE 0 END);
    END IF;
    IF TG_OP IN ('UPDATE', 'INSERT') THEN
        PERFORM product_store_group_add(NEW.product_type_id, NEW.product_store_id, NEW.delivery,
            CASE WHEN EXISTS (SELECT 1 FROM store_document WHERE id = NEW.product_quantity_group_id) THEN NEW.delivery ELSE 0 END);
    END IF;
    RETURN NULL;
END
$$;
CREATE TRIGGER product_quantity_stock AFTER INSERT OR UPDATE OR DELETE ON product_quantity
    FOR EACH ROW EXECUTE FUNCTION product_quantity_stock();

-- A store document header written after its positions brings them into the real stock; a
-- header deleted before them takes them out.
CREATE FUNCTION store_document_stock() RETURNS trigger
LANGUAGE plpgsql AS $$
BEGIN
    PERFORM product_store_group_add(pq.product_type_id, pq.product_store_id, 0,
                                    CASE WHEN TG_OP = 'INSERT' THEN pq.delivery ELSE -pq.delivery END)
       FROM product_quantity AS pq
      WHERE pq.product_quantity_group_id = CASE WHEN TG_OP = 'INSERT' THEN NEW.id ELSE OLD.id END;
    RETURN NULL;
END
$$;
CREATE TRIGGER store_document_stock AFTER INSERT OR DELETE ON store_document
    FOR EACH ROW EXECUTE FUNCTION store_document_stock();

-- Stock of each product instance in each store, kept by the instance history of the store
-- documents (quantity signed as the stock change; rows without a store move nothing).
CREATE FUNCTION product_instance_history_stock() RETURNS trigger
LANGUAGE plpgsql AS $$
BEGIN
    IF TG_OP IN ('UPDATE', 'DELETE') AND OLD.product_store_id IS NOT NULL THEN
        UPDATE product_instance_store SET quantity = quantity - coalesce(OLD.quantity, 0)
         WHERE product_instance_id = OLD.product_instance_id AND product_store_id = OLD.product_store_id;
    END IF;
    IF TG_OP IN ('UPDATE', 'INSERT') AND NEW.product_store_id IS NOT NULL THEN
        INSERT INTO product_instance_store AS pis (product_instance_id, product_store_id, quantity)
        VALUES (NEW.product_instance_id, NEW.product_store_id, coalesce(NEW.quantity, 0))
        ON CONFLICT (product_instance_id, product_store_id) DO UPDATE
           SET quantity = pis.quantity + coalesce(NEW.quantity, 0);
    END IF;
    RETURN NULL;
END
$$;
CREATE TRIGGER product_instance_history_stock AFTER INSERT OR UPDATE OR DELETE ON product_instance_history
    FOR EACH ROW EXECUTE FUNCTION product_instance_history_stock();

-- A new inventory (stock-taking) of a store at a date, with its action (action type of status
-- 28, "inventory"; progress of status 5, new) for the responsible worker. The id comes from
-- inventory_id_seq, which the caller reads back with currval.
CREATE FUNCTION inventory_create(p_product_store_id integer, p_date_inventory timestamp, p_worker_id integer,
                                 p_meta_setting_id integer) RETURNS integer
LANGUAGE plpgsql AS $$
DECLARE
    v_action_id integer;
    v_id integer;
BEGIN
    v_action_id := nextval('action_id_key')::integer;
    INSERT INTO action (id, action_type_id, action_group_id, client_id, author_id, action_progress_id,
                        date_in, date_op, description)
    VALUES (v_action_id,
            (SELECT id FROM action_type WHERE status = 28 ORDER BY id LIMIT 1),
            (SELECT action_group.id FROM action_group JOIN company ON company.id = action_group.company_id
              WHERE company.meta_setting_id = p_meta_setting_id AND action_group.status = 5 ORDER BY action_group.id LIMIT 1),
            (SELECT client.id FROM client JOIN department ON department.id = client.department_id
               JOIN company ON company.id = department.company_id
              WHERE company.meta_setting_id = p_meta_setting_id ORDER BY client.status DESC, client.id LIMIT 1),
            p_worker_id,
            (SELECT id FROM action_progress WHERE status = 5 ORDER BY id LIMIT 1),
            now(), p_date_inventory,
            'Inwentaryzacja: ' || coalesce((SELECT name FROM product_store WHERE id = p_product_store_id), ''));
    INSERT INTO inventory (action_id, product_store_id, worker_id, date_inventory, close_inventory)
    VALUES (v_action_id, p_product_store_id, p_worker_id, p_date_inventory, 0)
    RETURNING id INTO v_id;
    RETURN v_id;
END
$$;

-- shared with location
-- Mirrors a store document in a location document of its store (type: the location document
-- type that gives out for an issue, that receives for a receipt), position by position, when the
-- store works with locations (product_store.location_doc_change = -1) and has places. Positions
-- gone from the store document are dropped; the quantities are the stock moved (absolute).
CREATE FUNCTION store_doc_to_location_doc(p_store_document_id integer) RETURNS integer
LANGUAGE plpgsql AS $$
DECLARE
    v_store integer;
    v_direct integer;
    v_doc integer;
    v_pos integer;
    r record;
BEGIN
    SELECT min(pq.product_store_id), min(sdt.direct) INTO v_store, v_direct
      FROM store_document AS sd
      JOIN store_document_type AS sdt ON sdt.id = sd.status
      JOIN product_quantity AS pq ON pq.product_quantity_group_id = sd.id
     WHERE sd.id = p_store_document_id;
    IF v_store IS NULL
       OR NOT EXISTS (SELECT 1 FROM product_store WHERE id = v_store AND location_doc_change = -1)
       OR NOT EXISTS (SELECT 1 FROM location_place_area WHERE product_store_id = v_store) THEN
        RETURN NULL;
    END IF;
    SELECT id INTO v_doc FROM location_document WHERE store_document_id = p_store_document_id ORDER BY id LIMIT 1;
    IF v_doc IS NULL THEN
        SELECT location_doc_add(
                   (SELECT id FROM location_document_type WHERE status = CASE WHEN v_direct = -1 THEN 1 ELSE 2 END ORDER BY id LIMIT 1),
                   v_store, coalesce(sd.date_op, sd.date_draw_up, now())::timestamp, sd.draw_up_id,
                   (SELECT department.company_id FROM action JOIN client ON client.id = action.client_id
                      JOIN department ON department.id = client.department_id WHERE action.id = sd.action_id),
                   (SELECT action_group_id FROM action WHERE id = sd.action_id),
                   sd.meta_setting_id, sd.document_nr::text, sd.note, sd.id)
          INTO v_doc
          FROM store_document AS sd WHERE sd.id = p_store_document_id;
    END IF;
    FOR r IN SELECT pq.id, pq.product_type_id, abs(pq.delivery) AS quantity
               FROM product_quantity AS pq WHERE pq.product_quantity_group_id = p_store_document_id LOOP
        SELECT id INTO v_pos FROM location_position WHERE location_document_id = v_doc AND product_quantity_id = r.id;
        IF v_pos IS NULL THEN
            PERFORM location_doc_add_position(v_doc, r.product_type_id, r.quantity, NULL, r.id);
        ELSE
            PERFORM location_doc_edit_position(v_pos, r.quantity, NULL, r.id);
        END IF;
    END LOOP;
    FOR v_pos IN SELECT lp.id FROM location_position AS lp
                  WHERE lp.location_document_id = v_doc
                    AND NOT EXISTS (SELECT 1 FROM product_quantity AS pq
                                     WHERE pq.id = lp.product_quantity_id AND pq.product_quantity_group_id = p_store_document_id) LOOP
        PERFORM location_doc_del_position(v_pos);
    END LOOP;
    RETURN v_doc;
END
$$;

---------------------------------------------------------------------------------------------------
-- Base rows
---------------------------------------------------------------------------------------------------

-- store_document.status: the ten document types; direct -1 takes stock out, 1 brings it in.
INSERT INTO store_document_type (id, name, direct) VALUES
    (1, 'WZ', -1), (2, 'PZ', 1), (3, 'RW', -1), (4, 'PW', 1), (5, 'MM-', -1),
    (6, 'LM', -1), (7, 'NIS', 1), (8, 'NIE', -1), (9, 'NI', 1), (10, 'MM+', 1);

-- Action types of store documents (looked up by action_type.status: WZ 30, PZ 26, RW 31, PW 32,
-- MM- 33, LM 34, NIS 35, NIE 36, NI 37, MM+ 38), of inventories (28) and of reservations (25).
INSERT INTO action_type_main (id, name, status) VALUES (6, 'Dokumenty magazynowe', 6);
SELECT setval(pg_get_serial_sequence('action_type_main', 'id'), (SELECT max(id) FROM action_type_main));
INSERT INTO action_type (id, name, status, active, action_type_main_id) VALUES
    (30, 'WZ', 30, -1, 6), (26, 'PZ', 26, -1, 6), (31, 'RW', 31, -1, 6), (32, 'PW', 32, -1, 6),
    (33, 'MM-', 33, -1, 6), (34, 'LM', 34, -1, 6), (35, 'NIS', 35, -1, 6), (36, 'NIE', 36, -1, 6),
    (37, 'NI', 37, -1, 6), (38, 'MM+', 38, -1, 6), (28, 'Inwentaryzacja', 28, -1, 6),
    (25, 'Rezerwacja', 25, -1, 6);
SELECT setval(pg_get_serial_sequence('action_type', 'id'), (SELECT max(id) FROM action_type));

-- The progress a store document's action gets when none is given (looked up by name). Status 0:
-- status 1 ('Zakończone', done) must stay the only one, complaints look it up by status = 1.
INSERT INTO action_progress (id, name, status) VALUES (6, 'Wykonano', 0);
SELECT setval(pg_get_serial_sequence('action_progress', 'id'), (SELECT max(id) FROM action_progress));
