-- Companies (object/company), receivables and invoice print templates (object/invoice), maps (object/maps).
-- Tables of company, department, client, invoice and the dictionaries they read live in lower files.

-- Price types a company may use beyond those for all companies (price_type.all_company = -1).
CREATE TABLE price_type_company (
    id serial PRIMARY KEY,
    company_id integer NOT NULL REFERENCES company(id),
    price_type_id integer NOT NULL REFERENCES price_type(id)
);

-- Discount rules granted to the contacts of a company (is_root marks the rule's own row).
CREATE TABLE discount_client_group (
    id serial PRIMARY KEY,
    discount_rule_id integer NOT NULL REFERENCES discount_rule(id) ON DELETE CASCADE,
    client_id integer NOT NULL REFERENCES client(id) ON DELETE CASCADE,
    is_root integer NOT NULL DEFAULT 0
);

-- ---------------------------------------------------------------------------------------------
-- Receivables: the instalments of invoices. An invoice shares its id with its action
-- (invoice.id = action.id); installment_nearest_pay and installment_date_limit of invoice hold the
-- amount and due date of the next unpaid instalment, kept by invoice_installment_update(). The
-- currency of an invoice is the one of the sale order positions invoiced by it.
-- ---------------------------------------------------------------------------------------------

CREATE TABLE invoice_installment (
    id serial PRIMARY KEY,
    invoice_id integer NOT NULL REFERENCES invoice(id) ON DELETE CASCADE,
    date_limit date NOT NULL,
    gross_value numeric(14,2) NOT NULL DEFAULT 0,
    gross_value_pay numeric(14,2) NOT NULL DEFAULT 0
);

-- What is still to pay on an invoice: its gross value less everything paid on its instalments.
CREATE FUNCTION invoice_get_left_to_pay(p_invoice_id integer)
RETURNS TABLE (left_to_pay numeric) LANGUAGE sql STABLE AS $$
    SELECT CAST(invoice.total_with_vat AS numeric)
           - COALESCE((SELECT SUM(ii.gross_value_pay) FROM invoice_installment AS ii WHERE ii.invoice_id = invoice.id), 0)
    FROM invoice
    WHERE invoice.id = p_invoice_id;
$$;

-- Recomputes, for one invoice or for all (-1), the amount and due date of the nearest instalment
-- not fully paid; an invoice with nothing left to pay gets 0 and no date. Returns the number of
-- invoices updated.
CREATE FUNCTION invoice_installment_update(p_invoice_id integer)
RETURNS integer LANGUAGE plpgsql AS $$
DECLARE
    v_count integer;
BEGIN
    UPDATE invoice SET
        installment_nearest_pay = COALESCE(nearest.left_value, 0),
        installment_date_limit = nearest.date_limit
    FROM invoice AS inv
    LEFT JOIN LATERAL (
        SELECT ii.gross_value - ii.gross_value_pay AS left_value, ii.date_limit
        FROM invoice_installment AS ii
        WHERE ii.invoice_id = inv.id AND ii.gross_value_pay < ii.gross_value
        ORDER BY ii.date_limit, ii.id
        LIMIT 1
    ) AS nearest ON TRUE
    WHERE invoice.id = inv.id
      AND (p_invoice_id = -1 OR inv.id = p_invoice_id);
    GET DIAGNOSTICS v_count = ROW_COUNT;
    RETURN v_count;
END;
$$;

-- ---------------------------------------------------------------------------------------------
-- Maps. A map (maps.internal_name) of type 0 is read from the static tables through maps_point(),
-- maps_line() and maps_message(); any other type from the functions listed in maps_dynamic, each
-- called as f(internal_name, maps_dynamic.id, worker id, 'k1=v1&k2=v2&').
-- ---------------------------------------------------------------------------------------------

CREATE TABLE maps (
    id serial PRIMARY KEY,
    internal_name varchar(100) NOT NULL UNIQUE,
    maps_type integer NOT NULL DEFAULT 0
);

CREATE TABLE maps_static_group (
    id serial PRIMARY KEY,
    maps_id integer NOT NULL REFERENCES maps(id) ON DELETE CASCADE,
    name varchar(100) NOT NULL,
    enabled boolean NOT NULL DEFAULT TRUE
);

CREATE TABLE maps_static_point (
    id serial PRIMARY KEY,
    maps_static_group_id integer NOT NULL REFERENCES maps_static_group(id) ON DELETE CASCADE,
    latitude numeric(10,7),
    longitude numeric(10,7),
    addres_town_name varchar(100),
    addres_region_name varchar(100),
    addres_country_name varchar(100),
    addres_street varchar(100),
    addres_house_number varchar(20),
    addres_postcode varchar(20),
    addres_post_office_name varchar(100),
    label_always_show boolean NOT NULL DEFAULT FALSE,
    label_text varchar(200),
    popup_open varchar(20),
    popup_text text,
    icon_name varchar(100),
    icon_height integer,
    icon_width integer
);

CREATE TABLE maps_static_line (
    id serial PRIMARY KEY,
    maps_static_group_id integer NOT NULL REFERENCES maps_static_group(id) ON DELETE CASCADE,
    color varchar(20)
);

CREATE TABLE maps_static_line_point (
    id serial PRIMARY KEY,
    maps_static_line_id integer NOT NULL REFERENCES maps_static_line(id) ON DELETE CASCADE,
    position integer NOT NULL DEFAULT 0,
    latitude numeric(10,7),
    longitude numeric(10,7),
    addres_town_name varchar(100),
    addres_region_name varchar(100),
    addres_country_name varchar(100),
    addres_street varchar(100),
    addres_house_number varchar(20),
    addres_postcode varchar(20),
    addres_post_office_name varchar(100),
    show_marker boolean NOT NULL DEFAULT FALSE,
    label_always_show boolean NOT NULL DEFAULT FALSE,
    label_text varchar(200),
    popup_open varchar(20),
    popup_text text,
    icon_name varchar(100),
    icon_height integer,
    icon_width integer
);

CREATE TABLE maps_static_message (
    id serial PRIMARY KEY,
    maps_static_group_id integer NOT NULL REFERENCES maps_static_group(id) ON DELETE CASCADE,
    message_type varchar(50) NOT NULL,
    body text
);

CREATE TABLE maps_dynamic (
    id serial PRIMARY KEY,
    maps_id integer NOT NULL REFERENCES maps(id) ON DELETE CASCADE,
    function_name varchar(100) NOT NULL,
    function_type varchar(20) NOT NULL
);

-- GPS positions sent by workers' devices.
CREATE TABLE maps_tracking (
    id serial PRIMARY KEY,
    worker_id integer NOT NULL,
    latitude numeric(10,7),
    longitude numeric(10,7),
    date_tracking timestamp,
    device_name varchar(100)
);

-- Static points of a map, by the map's internal name.
CREATE FUNCTION maps_point(p_internal_name text)
RETURNS TABLE (maps_static_group_id integer, group_name varchar, maps_static_point_id integer,
    latitude numeric, longitude numeric,
    addres_town_name varchar, addres_region_name varchar, addres_country_name varchar, addres_street varchar,
    addres_house_number varchar, addres_postcode varchar, addres_post_office_name varchar,
    label_always_show boolean, label_text varchar, popup_open varchar, popup_text text,
    icon_name varchar, icon_height integer, icon_width integer)
LANGUAGE sql STABLE AS $$
    SELECT g.id, g.name, p.id, p.latitude, p.longitude,
           p.addres_town_name, p.addres_region_name, p.addres_country_name, p.addres_street,
           p.addres_house_number, p.addres_postcode, p.addres_post_office_name,
           p.label_always_show, p.label_text, p.popup_open, p.popup_text, p.icon_name, p.icon_height, p.icon_width
    FROM maps AS m
    JOIN maps_static_group AS g ON g.maps_id = m.id
    JOIN maps_static_point AS p ON p.maps_static_group_id = g.id
    WHERE m.internal_name = p_internal_name
    ORDER BY g.id, p.id;
$$;

-- Static lines of a map with their points in order, one row per point.
CREATE FUNCTION maps_line(p_internal_name text)
RETURNS TABLE (maps_static_group_id integer, group_name varchar, maps_static_line_id integer, color varchar,
    maps_static_line_point_id integer, latitude numeric, longitude numeric,
    addres_town_name varchar, addres_region_name varchar, addres_country_name varchar, addres_street varchar,
    addres_house_number varchar, addres_postcode varchar, addres_post_office_name varchar,
    show_marker boolean, label_always_show boolean, label_text varchar, popup_open varchar, popup_text text,
    icon_name varchar, icon_height integer, icon_width integer)
LANGUAGE sql STABLE AS $$
    SELECT g.id, g.name, l.id, l.color, lp.id, lp.latitude, lp.longitude,
           lp.addres_town_name, lp.addres_region_name, lp.addres_country_name, lp.addres_street,
           lp.addres_house_number, lp.addres_postcode, lp.addres_post_office_name,
           lp.show_marker, lp.label_always_show, lp.label_text, lp.popup_open, lp.popup_text,
           lp.icon_name, lp.icon_height, lp.icon_width
    FROM maps AS m
    JOIN maps_static_group AS g ON g.maps_id = m.id
    JOIN maps_static_line AS l ON l.maps_static_group_id = g.id
    JOIN maps_static_line_point AS lp ON lp.maps_static_line_id = l.id
    WHERE m.internal_name = p_internal_name
    ORDER BY l.id, lp.position, lp.id;
$$;

-- Static messages of a map, with the name of the group each belongs to.
CREATE FUNCTION maps_message(p_internal_name text)
RETURNS TABLE (maps_static_group_id integer, group_name varchar, message_type varchar, body text)
LANGUAGE sql STABLE AS $$
    SELECT g.id, g.name, ms.message_type, ms.body
    FROM maps AS m
    JOIN maps_static_group AS g ON g.maps_id = m.id
    JOIN maps_static_message AS ms ON ms.maps_static_group_id = g.id
    WHERE m.internal_name = p_internal_name
    ORDER BY ms.id;
$$;

-- Dynamic layer (POINT): the companies with stored coordinates (the main contact of the main
-- department), one point each; params 'fCompanyID=N&' limits it to one company.
CREATE FUNCTION maps_dynamic_company_point(p_internal_name text, p_maps_dynamic_id integer, p_worker_id integer, p_params text)
RETURNS TABLE (group_name varchar, group_enable boolean, maps_static_point_id integer,
    latitude numeric, longitude numeric,
    addres_town_name varchar, addres_region_name varchar, addres_country_name varchar, addres_street varchar,
    addres_house_number varchar, addres_postcode varchar, addres_post_office_name varchar,
    label_always_show boolean, label_text varchar, popup_open varchar, popup_text text,
    icon_name varchar, icon_height integer, icon_width integer)
LANGUAGE sql STABLE AS $$
    SELECT CAST('Kontrahenci' AS varchar), TRUE, company.id,
           CAST(client.latitude AS numeric), CAST(client.longitude AS numeric),
           CAST(town.name AS varchar), CAST(region.name AS varchar), CAST(country.name AS varchar),
           CAST(department.base_street AS varchar), CAST(department.base_nr AS varchar),
           CAST(department.base_postcode AS varchar), CAST(NULL AS varchar),
           FALSE, CAST(company.short_name AS varchar), CAST('click' AS varchar), CAST(company.company_name AS text),
           CAST(NULL AS varchar), CAST(NULL AS integer), CAST(NULL AS integer)
    FROM company
    JOIN department ON department.company_id = company.id AND department.status = 0
    JOIN client ON client.department_id = department.id
        AND ((company.company = -1 AND client.status = 1) OR (company.company = 0 AND client.status = 0))
    LEFT JOIN town ON town.id = department.base_town_id
    LEFT JOIN region ON region.id = town.region_id
    LEFT JOIN country ON country.id = region.country_id
    WHERE client.latitude IS NOT NULL AND client.longitude IS NOT NULL
      AND (substring(p_params from '(?i)fCompanyID=([0-9]+)') IS NULL
           OR company.id = CAST(substring(p_params from '(?i)fCompanyID=([0-9]+)') AS integer))
    ORDER BY company.id;
$$;

-- Dynamic layer (LINE): each worker's GPS track of one day (params 'fDate=YYYY-MM-DD&', today by
-- default), one line per worker, its points in time order.
CREATE FUNCTION maps_dynamic_tracking_line(p_internal_name text, p_maps_dynamic_id integer, p_worker_id integer, p_params text)
RETURNS TABLE (group_name varchar, group_enable boolean, maps_static_line_id integer, color varchar,
    maps_static_line_point_id integer, latitude numeric, longitude numeric,
    addres_town_name varchar, addres_region_name varchar, addres_country_name varchar, addres_street varchar,
    addres_house_number varchar, addres_postcode varchar, addres_post_office_name varchar,
    show_marker boolean, label_always_show boolean, label_text varchar, popup_open varchar, popup_text text,
    icon_name varchar, icon_height integer, icon_width integer)
LANGUAGE sql STABLE AS $$
    SELECT CAST('Trasy' AS varchar), TRUE, t.worker_id, CAST('#0000ff' AS varchar),
           t.id, CAST(t.latitude AS numeric), CAST(t.longitude AS numeric),
           CAST(NULL AS varchar), CAST(NULL AS varchar), CAST(NULL AS varchar), CAST(NULL AS varchar),
           CAST(NULL AS varchar), CAST(NULL AS varchar), CAST(NULL AS varchar),
           FALSE, FALSE, CAST(worker.login AS varchar), CAST('click' AS varchar),
           CAST(to_char(t.date_tracking, 'YYYY-MM-DD HH24:MI:SS') || COALESCE(' ' || t.device_name, '') AS text),
           CAST(NULL AS varchar), CAST(NULL AS integer), CAST(NULL AS integer)
    FROM maps_tracking AS t
    JOIN worker ON worker.id = t.worker_id
    WHERE t.latitude IS NOT NULL AND t.longitude IS NOT NULL
      AND CAST(t.date_tracking AS date) = COALESCE(CAST(substring(p_params from '(?i)fDate=([0-9-]+)') AS date), CURRENT_DATE)
    ORDER BY t.worker_id, t.date_tracking, t.id;
$$;

-- A map of the companies' stored coordinates and of today's GPS tracks, both dynamic layers.
INSERT INTO maps (internal_name, maps_type) VALUES ('companies', 1);
INSERT INTO maps_dynamic (maps_id, function_name, function_type) VALUES
    ((SELECT id FROM maps WHERE internal_name = 'companies'), 'maps_dynamic_company_point', 'POINT'),
    ((SELECT id FROM maps WHERE internal_name = 'companies'), 'maps_dynamic_tracking_line', 'LINE');
