#!/usr/bin/env bash
# Starts the WebDAV folder (nginx, see nginx.conf) on 127.0.0.1:18080, serving target/webdav/data/dav/
# (with stubs/media/tone.ts in it); `start.sh stop` stops it. Needs Debian's nginx and libnginx-mod-http-dav-ext.
set -euo pipefail
root=$(cd "$(dirname "$0")/../.." && pwd)
prefix=$root/target/webdav
if [ "${1:-}" = stop ]; then
  [ -f "$prefix/nginx.pid" ] && kill "$(cat "$prefix/nginx.pid")" 2>/dev/null || true
  exit 0
fi
mkdir -p "$prefix/data/dav" "$prefix/tmp"
cp "$root/stubs/media/tone.ts" "$prefix/data/dav/"  # a video to browse and play
[ -f "$prefix/nginx.pid" ] && kill -0 "$(cat "$prefix/nginx.pid")" 2>/dev/null && exit 0
nginx -e "$prefix/error.log" -p "$prefix/" -c "$root/stubs/webdav/nginx.conf"
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/18080) 2>/dev/null && exit 0; sleep 0.1; done
echo "the WebDAV folder did not start; see $prefix/error.log" >&2; exit 1
