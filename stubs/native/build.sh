#!/usr/bin/env bash
# Builds the DeviceChecks stand-in for this machine: build.sh <out dir> <java home>
# gives <out dir>/libdevicechecks.so (the tests load it through java.library.path).
set -euo pipefail
mkdir -p "$1"
gcc -shared -fPIC -O2 -I"$2/include" -I"$2/include/linux" \
  "$(dirname "$0")/devicechecks.c" -o "$1/libdevicechecks.so"
