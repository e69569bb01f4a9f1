#!/usr/bin/env bash
# Starts the stand-in server (StandInServer.java beside this script) on the loopback address, port $PORT
# (8080 by default), with the Gson jar from the local Maven repository.
set -euo pipefail
repo="$HOME/.m2/repository/com/google/code/gson/gson"
gson=$(ls "$repo/2.8.5/gson-2.8.5.jar" 2>/dev/null || ls "$repo"/*/gson-*[0-9].jar 2>/dev/null | sort -V | tail -n 1 || true)
[ -n "$gson" ] || { echo "No Gson jar under $repo (mvn dependency:resolve fetches it)" >&2; exit 1; }
exec java -cp "$gson" "$(dirname "$0")/StandInServer.java" "${PORT:-8080}"
