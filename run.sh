#!/usr/bin/env bash
# Brings up what the app talks to here: PostgreSQL, the local Parse Server (cloud sync) and the
# download stand-in (stubs/drive served over HTTP), then runs "test" (all tests) or "start" (the
# app under Robolectric, a screenshot and what its first screen shows), and stops what it started.
set -eu
cd "$(dirname "$0")"
case "${1:-}" in
	test) goal=(test) ;;
	start) goal=(test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false) ;;
	*) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT

pg=$(ls /usr/lib/postgresql | sort -n | tail -1)
[ -d "/etc/postgresql/$pg/main" ] || pg_createcluster "$pg" main
pg_ctlcluster "$pg" main start >/dev/null 2>&1 || true
sql() { su postgres -c "psql -qtAc \"$1\""; }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname='library'")" = 1 ] || sql "CREATE ROLE library LOGIN PASSWORD 'library'"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname='library'")" = 1 ] || su postgres -c "createdb -O library library"

rm -rf target/drive && mkdir -p target && cp -r stubs/drive target/drive
python3 -m http.server 8765 --bind 127.0.0.1 --directory target/drive >target/drive.log 2>&1 &
pids+=($!)
PARSE_SERVER_LOGS_FOLDER=target/parse-logs node_modules/.bin/parse-server --appId library --masterKey libraryMaster --port 1337 \
	--databaseURI postgres://library:library@localhost:5432/library \
	--serverURL http://localhost:1337/parse --allowClientClassCreation true >target/parse.log 2>&1 &
pids+=($!)
for i in $(seq 60); do
	curl -sf http://localhost:1337/parse/health >/dev/null && curl -sf http://localhost:8765/ >/dev/null && break
	sleep 1
done
mvn -B "${goal[@]}"
