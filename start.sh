#!/usr/bin/env bash
# Starts the stand-in server, runs the app from its launcher under Robolectric, prints the visible
# texts of the screen it reaches and saves its screenshot in target/landing.png.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/server/run.sh & server=$!
trap 'kill $server 2>/dev/null' EXIT
mvn -B -q test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false
echo "Screenshot: target/landing.png"
