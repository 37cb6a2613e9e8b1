-- Company registries and VAT checks (object/company/gusregon, object/company/vat).
-- The GUS REGON user key (read from the first global_setting row); the registry stand-in
-- (stubs/GusRegon.java, stubs/gusregon.txt) accepts it.
UPDATE global_setting SET gus_regon_user_key = 'abcde12345abcde12345' WHERE id = 1;
