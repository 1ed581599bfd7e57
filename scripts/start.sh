#!/usr/bin/env bash
# Starts the app under Robolectric from its manifest: application, launcher activity, then what it
# opens. Usage: scripts/start.sh [ARouter path or activity class]. Writes target/screen.png and
# prints the visible texts.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/tools.sh
mvn -q -B test -Dtest=StartPage -Dsurefire.failIfNoSpecifiedTests=false -Dpage="${1:-}" \
    -Dscreen="$PWD/target/screen.png" -DtrimStackTrace=false
