#!/usr/bin/env bash
# Starts what local runs and tests need, each only if it is not answering yet: PostgreSQL, the
# Parse server (loaded with config.json as its remote config), the SMS gateway replacement (on
# 8090, and on 80 for server 2's SOAP host) and the image recognition replacement (on 8091).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
logs="$here/../target/server"
mkdir -p "$logs"
master=${PARSE_MASTER_KEY:-localMasterKey}

up() { curl -s -o /dev/null --max-time 2 "$1"; }
wait_for() { for _ in $(seq 120); do up "$1" && return 0; sleep 0.5; done; echo "not answering: $1"; exit 1; }

if ! pg_lsclusters -h | grep -q online; then
  pg_lsclusters -h | grep -q . || pg_createcluster 15 main
  read -r version cluster _ < <(pg_lsclusters -h | head -1)
  pg_ctlcluster "$version" "$cluster" start
fi
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='parse'\"" | grep -q 1 ||
  su postgres -c "psql -qc \"CREATE ROLE parse LOGIN SUPERUSER PASSWORD 'parse'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='parse'\"" | grep -q 1 ||
  su postgres -c "createdb -O parse parse"

[ -d "$here/node_modules" ] || (cd "$here" && npm ci --no-audit --no-fund)
if ! up http://127.0.0.1:1337/parse2/health; then
  PARSE_MASTER_KEY=$master nohup node "$here/parse.js" >"$logs/parse.log" 2>&1 &
fi
if ! up http://127.0.0.1:8090/; then
  nohup java "$here/../stubs/servers/SmsGateway.java" 8090 80 >"$logs/gateway.log" 2>&1 &
fi
if ! up http://127.0.0.1:8091/; then
  apps=$(node -e 'const c = require(process.argv[1]);
    for (let i = 0; i < 10; i++) console.log(c["image_id" + i] + ":" + c["image_secret" + i]);' "$here/config.json")
  # Tokens last 60 seconds, so a run sees them expire.
  nohup java "$here/../stubs/servers/Recognition.java" 8091 60 $apps >"$logs/recognition.log" 2>&1 &
fi

wait_for http://127.0.0.1:1337/parse2/health
node -e 'console.log(JSON.stringify({ params: require(process.argv[1]) }))' "$here/config.json" |
  curl -sf -X PUT http://127.0.0.1:1337/parse2/config -H "X-Parse-Application-Id: YOUR_APP_ID" \
    -H "X-Parse-Master-Key: $master" -H "Content-Type: application/json" --data-binary @- >/dev/null
wait_for http://127.0.0.1:8090/
wait_for http://127.0.0.1:8091/
echo "servers up: Parse 127.0.0.1:1337/parse2, gateway 127.0.0.1:8090 and :80, recognition 127.0.0.1:8091"
