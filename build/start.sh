#!/usr/bin/env bash
# The start: brings up the backend stand-in (stubs/server) on 127.0.0.1, creates the app (App) under
# Robolectric pointed at it, opens the launcher Splash, logs a demo user in and prints each screen shown
# (activity and visible texts). Usage: build/start.sh [-Dport=N]
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q -B -ntp test -Dtest=StartScreens -Dsurefire.failIfNoSpecifiedTests=false "$@"
