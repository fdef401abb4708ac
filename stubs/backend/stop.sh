#!/usr/bin/env bash
# Stops the stand-in for the clinic's server (stubs/backend) started by start.sh, by its pid file.
set -euo pipefail

PIDFILE="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)/target/backend/pid"
if [ ! -f "$PIDFILE" ]; then
    echo "clinic stand-in not running"
    exit 0
fi
PID="$(cat "$PIDFILE")"
if grep -qa backend.ClinicServer "/proc/$PID/cmdline" 2>/dev/null; then
    kill "$PID"
    for _ in $(seq 1 50); do
        kill -0 "$PID" 2>/dev/null || break
        sleep 0.1
    done
    echo "clinic stand-in stopped (pid $PID)"
else
    echo "clinic stand-in not running"
fi
rm -f "$PIDFILE"
