#!/usr/bin/env bash
# Starts the stand-in for the clinic's server (stubs/backend) on https://127.0.0.1:443, in the
# background. Compiles it into target/backend/classes, makes once a self-signed certificate whose
# names cover every *.example host in src/main/java (target/backend/keystore.p12), a trust store
# holding only that certificate (target/backend/truststore.p12) and a hosts file mapping those hosts
# to 127.0.0.1 (target/backend/hosts); then waits until it answers. Pid: target/backend/pid, log:
# target/backend/log. A second run while it runs just returns. Stop it with stubs/backend/stop.sh.
# With OWNER_PID set (the Maven build sets it to its own pid), it also ends when that process ends.
#
# JVM settings for the app's runs and tests (paths relative to the project root):
#   -Djdk.net.hosts.file=target/backend/hosts
#   -Djavax.net.ssl.trustStore=target/backend/truststore.p12
#   -Djavax.net.ssl.trustStorePassword=inrange-stand-in
set -euo pipefail

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)"
OUT="$ROOT/target/backend"
PASS=inrange-stand-in
GSON="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar}"

answers() {
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null
}

ours() {
    [ -f "$OUT/pid" ] && grep -qa backend.ClinicServer "/proc/$(cat "$OUT/pid")/cmdline" 2>/dev/null
}

if ours && answers; then
    echo "clinic stand-in already running (pid $(cat "$OUT/pid"))"
    exit 0
fi
if answers; then
    echo "port 443 on 127.0.0.1 is taken by another process" >&2
    exit 1
fi

if [ ! -f "$GSON" ]; then
    echo "missing $GSON (the app's Maven build downloads it; or set GSON_JAR)" >&2
    exit 1
fi

mkdir -p "$OUT/classes"
javac -nowarn -encoding UTF-8 -d "$OUT/classes" -cp "$GSON" "$ROOT"/stubs/backend/src/backend/*.java

# Every *.example host named in the app's code, each exactly as written.
HOSTS="$(grep -rhoE 'https?://[A-Za-z0-9.-]+\.example' "$ROOT/src/main/java" | sed -E 's#https?://##' | sort -u)"
{
    echo "127.0.0.1 localhost"
    for h in $HOSTS; do echo "127.0.0.1 $h"; done
} > "$OUT/hosts"

# The certificate is made again only when it is missing or the list of hosts changed.
if [ ! -f "$OUT/keystore.p12" ] || [ ! -f "$OUT/truststore.p12" ] || [ "$HOSTS" != "$(cat "$OUT/hosts.list" 2>/dev/null)" ]; then
    rm -f "$OUT/keystore.p12" "$OUT/truststore.p12" "$OUT/backend.crt"
    SAN="ip:127.0.0.1,dns:localhost"
    for h in $HOSTS; do SAN="$SAN,dns:$h"; done
    keytool -genkeypair -alias clinic -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=clinic stand-in, O=InRange stubs" -ext "SAN=$SAN" \
        -storetype PKCS12 -keystore "$OUT/keystore.p12" -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1
    keytool -exportcert -rfc -alias clinic -keystore "$OUT/keystore.p12" -storepass "$PASS" -file "$OUT/backend.crt" >/dev/null 2>&1
    keytool -importcert -noprompt -alias clinic -file "$OUT/backend.crt" \
        -storetype PKCS12 -keystore "$OUT/truststore.p12" -storepass "$PASS" >/dev/null 2>&1
    echo "$HOSTS" > "$OUT/hosts.list"
fi

cd "$ROOT"
nohup java -cp "$OUT/classes:$GSON" backend.ClinicServer \
    --seed "$ROOT/stubs/backend/seed.json" --keystore "$OUT/keystore.p12" --storepass "$PASS" --port 443 ${OWNER_PID:+--owner "$OWNER_PID"} \
    > "$OUT/log" 2>&1 &
echo $! > "$OUT/pid"

for _ in $(seq 1 300); do
    if ours && answers; then
        echo "clinic stand-in running (pid $(cat "$OUT/pid")), log $OUT/log"
        exit 0
    fi
    if ! ours; then
        echo "clinic stand-in failed to start:" >&2
        cat "$OUT/log" >&2
        exit 1
    fi
    sleep 0.2
done
echo "clinic stand-in did not answer within 60 s; see $OUT/log" >&2
exit 1
