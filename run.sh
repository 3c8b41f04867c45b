#!/usr/bin/env bash
# Starts the mod in the example host (stubs/examplehost), which reads one action a line from
# standard input (see README). Java options such as -Dbrilemex_hudlayout.demo=true go first.
set -e
cd "$(dirname "$0")"
mvn -q -B process-classes >&2
exec java "$@" -cp "target/classes:$(cat target/classpath.txt)" examplehost.Launch dev.brilemex.hudlayout.HudLayoutForge
