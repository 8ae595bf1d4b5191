#!/bin/sh
# Starts the project's local ejabberd (loopback, plain c2s on 5222, the code's XMPP domains)
# with stubs/ejabberd/ejabberd.yml, its data in a writable spool dir, and waits until it answers.
# Idempotent: when the node already answers, it only makes sure the listener is up.
# Usage: stubs/ejabberd/start.sh            (spool dir: $EJABBERD_SPOOL or /tmp/cyrenia-ejabberd)
#        stubs/ejabberd/start.sh stop
# Accounts: ejabberdctl register <user> www.chat.example <password>
set -e
HERE=$(cd "$(dirname "$0")" && pwd -P)
SPOOL=${EJABBERD_SPOOL:-/tmp/cyrenia-ejabberd}
CTL=/usr/sbin/ejabberdctl
RUNUSER=ejabberd
[ "$(id -u)" = 0 ] || RUNUSER=$(id -un)

ctl() {
	"$CTL" --config "$SPOOL/ejabberd.yml" --ctl-config "$HERE/ejabberdctl.cfg" \
		--spool "$SPOOL/db" --logs "$SPOOL/log" "$@"
}

if [ "$1" = "stop" ]; then
	ctl stop >/dev/null 2>&1 || true
	ctl stopped >/dev/null 2>&1 || true
	exit 0
fi

if ! ctl status >/dev/null 2>&1; then
	mkdir -p "$SPOOL/db" "$SPOOL/log"
	cp "$HERE/ejabberd.yml" "$SPOOL/"
	[ "$(id -u)" = 0 ] && chown -R "$RUNUSER" "$SPOOL"
	ctl start
fi

i=0
while :; do
	if ctl status >/dev/null 2>&1 && bash -c 'exec 3<>/dev/tcp/127.0.0.1/5222' 2>/dev/null; then
		echo "ejabberd is up on 127.0.0.1:5222 (spool $SPOOL)"
		exit 0
	fi
	i=$((i + 1))
	if [ $i -ge 60 ]; then
		echo "ejabberd did not start; see $SPOOL/log" >&2
		exit 1
	fi
	sleep 1
done
