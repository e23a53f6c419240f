#!/usr/bin/env bash
# Starts what local runs and tests need, each only if it is not answering yet: PostgreSQL, the
# Parse server (loaded with config.json as its remote config), the SMS gateway replacement (on
# 8090, and on 80 for server 2's SOAP host) and the image recognition replacement (on 8091).
# The chat's admin of local runs is a registered user, CHAT_ADMIN_NAME / CHAT_ADMIN_PASSWORD
# (admin / admin by default), made here if it is missing; its objectId is the config's admin_id.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
logs="$here/../target/server"
mkdir -p "$logs"
master=${PARSE_MASTER_KEY:-localMasterKey}
admin=${CHAT_ADMIN_NAME:-admin}
admin_password=${CHAT_ADMIN_PASSWORD:-admin}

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
parse() { curl -sf -H "X-Parse-Application-Id: YOUR_APP_ID" -H "Content-Type: application/json" "$@"; }
account=$(node -e 'console.log(JSON.stringify({ username: process.argv[1], password: process.argv[2] }))' \
  "$admin" "$admin_password")
admin_id=$({ parse -X POST http://127.0.0.1:1337/parse2/login -d "$account" ||
  parse -X POST http://127.0.0.1:1337/parse2/users -d "$account"; } | node -e 'console.log(JSON.parse(require("fs").readFileSync(0)).objectId)')
node -e 'const c = require(process.argv[1]); c.admin_id = process.argv[2];
  console.log(JSON.stringify({ params: c }))' "$here/config.json" "$admin_id" |
  parse -X PUT http://127.0.0.1:1337/parse2/config -H "X-Parse-Master-Key: $master" --data-binary @- >/dev/null
wait_for http://127.0.0.1:8090/
wait_for http://127.0.0.1:8091/
echo "servers up: Parse 127.0.0.1:1337/parse2, gateway 127.0.0.1:8090 and :80, recognition 127.0.0.1:8091"
