#!/usr/bin/env bash
# Stops the stand-ins that stubs/start.sh started.
cd "$(dirname "$0")/.."
pids=target/stubs/pids
[ -f "$pids" ] || exit 0
while read -r pid; do kill "$pid" 2>/dev/null || true; done < "$pids"
rm -f "$pids"
