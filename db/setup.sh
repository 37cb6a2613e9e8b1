#!/usr/bin/env bash
# Creates the role granum (if missing) and a fresh database (default: granum), then loads db/*.sql in name order.
set -euo pipefail
db="${1:-granum}"
cd "$(dirname "$0")"
psql -v ON_ERROR_STOP=1 -q -h localhost -U postgres -d postgres <<SQL
DO \$\$ BEGIN
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'granum') THEN
    CREATE ROLE granum LOGIN SUPERUSER PASSWORD 'granum';
  END IF;
END \$\$;
DROP DATABASE IF EXISTS $db WITH (FORCE);
CREATE DATABASE $db OWNER granum;
SQL
for f in [0-9]*.sql; do
  PGPASSWORD=granum psql -v ON_ERROR_STOP=1 -q -h localhost -U granum -d "$db" -f "$f"
done
