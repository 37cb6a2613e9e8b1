#!/usr/bin/env bash
# Starts the stand-ins of stubs/: the hosts file target/stubs/hosts, a certificate for the outside host names (made with keytool, with its trust
# store for the program), the HTTPS front TlsFront.java on 127.0.0.1:443, and every other stubs/*.java
# (each listens on its own local port). Stop them with stubs/stop.sh. Run from anywhere.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/stubs
mkdir -p "$dir"
bash stubs/stop.sh 2>/dev/null || true
# the program's hosts file: the outside names and this machine's own name, all on 127.0.0.1
{ cat stubs/hosts; echo "127.0.0.1 $(hostname)"; } > "$dir/hosts"
if [ ! -f "$dir/server.p12" ]; then
  san="dns:localhost,ip:127.0.0.1"
  for h in $(awk '!/^#/ && NF==2 {print $1}' stubs/routes); do san="$san,dns:$h"; done
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
    -ext "san=$san" -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stubs -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stubs -file "$dir/server.cer" -keystore "$dir/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
nohup java stubs/TlsFront.java "$dir/server.p12" changeit stubs/routes > "$dir/TlsFront.log" 2>&1 &
echo $! >> "$dir/pids"
for f in stubs/*.java; do
  name=$(basename "$f" .java)
  [ "$name" = TlsFront ] && continue
  nohup java "$f" > "$dir/$name.log" 2>&1 &
  echo $! >> "$dir/pids"
done
# wait until each stand-in says it listens (its first line of output)
for log in "$dir"/*.log; do
  for i in $(seq 1 60); do [ -s "$log" ] && break; sleep 0.5; done
done
