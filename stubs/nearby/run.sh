#!/usr/bin/env bash
# Starts the Ray PC stand-in (NearbyPc.java) in a network namespace of its own, ray-nearby-N, at
# 198.18.N.2, reached from this machine through a veth pair whose end here is 198.18.N.1 (N from 1
# to 250, default 1). The app takes offers only from a non-loopback IPv4 sender, so the stand-in
# can't sit on 127.0.0.1; the namespace keeps its traffic on this machine. Needs root (ip netns).
# Runs in the foreground and prints "ready ..." once it listens; INT or TERM stops it and removes
# the namespace, the veth pair and its certificate.
#   usage: bash stubs/nearby/run.sh [N]
set -euo pipefail
n=${1:-1}
here=$(cd "$(dirname "$0")" && pwd)
ns=ray-nearby-$n host=rnb$n-h peer=rnb$n-p
work=$(mktemp -d)
pid=
cleanup() {
  set +e
  [ -n "$pid" ] && kill "$pid" 2>/dev/null; [ -n "$pid" ] && wait "$pid" 2>/dev/null
  ip link del "$host" 2>/dev/null
  ip netns del "$ns" 2>/dev/null
  rm -rf "$work"
}
trap cleanup EXIT
trap 'exit 0' INT TERM
ip link del "$host" 2>/dev/null || true
ip netns del "$ns" 2>/dev/null || true
ip netns add "$ns"
ip link add "$host" type veth peer name "$peer" netns "$ns"
ip addr add "198.18.$n.1/30" brd + dev "$host"
ip link set "$host" up
ip -n "$ns" addr add "198.18.$n.2/30" brd + dev "$peer"
ip -n "$ns" link set "$peer" up
ip -n "$ns" link set lo up
# The PC's own TLS certificate, made for this run; its SHA-256 goes into the signed offers.
keytool -genkeypair -alias pc -keyalg EC -groupname secp256r1 -dname "CN=Ray PC stand-in" \
  -validity 2 -storetype PKCS12 -keystore "$work/pc.p12" -storepass ray-stubs >/dev/null 2>&1
ip netns exec "$ns" java "$here/NearbyPc.java" --bind "198.18.$n.2" --keystore "$work/pc.p12" --storepass ray-stubs &
pid=$!
wait "$pid"
