#!/usr/bin/env bash
# Starts the SMB folder (smbd, see smb.conf) on 127.0.0.1:4450 with the share "media" serving
# target/smb/share/ (with stubs/media/tone.ts in it) to the user root (password ray-stubs);
# `start.sh stop` stops it. Needs Debian's samba.
set -euo pipefail
root=$(cd "$(dirname "$0")/../.." && pwd)
prefix=$root/target/smb
if [ "${1:-}" = stop ]; then
  [ -f "$prefix/smbd.pid" ] && kill "$(cat "$prefix/smbd.pid")" 2>/dev/null || true
  exit 0
fi
mkdir -p "$prefix/share" "$prefix/lock" "$prefix/state" "$prefix/cache" "$prefix/private" "$prefix/ncalrpc"
cp "$root/stubs/media/tone.ts" "$prefix/share/"  # a video to browse and play
[ -f "$prefix/smbd.pid" ] && kill -0 "$(cat "$prefix/smbd.pid")" 2>/dev/null && exit 0
sed "s#@PREFIX@#$prefix#g" "$root/stubs/smb/smb.conf" > "$prefix/smb.conf"
printf 'ray-stubs\nray-stubs\n' | smbpasswd -c "$prefix/smb.conf" -a -s root >/dev/null
smbd -D -s "$prefix/smb.conf"
for _ in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/4450) 2>/dev/null && exit 0; sleep 0.1; done
echo "the SMB folder did not start; see $prefix/log.smbd" >&2; exit 1
