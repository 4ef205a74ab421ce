#!/bin/bash
# Starts the chat server (stubs/prosody/chat.cfg.lua) in the background with the sample users, in the current
# network namespace; prints nothing. Users: <user id> / <jid_pass> of stubs/data/sample.json.
cfg="$(cd "$(dirname "$0")" && pwd)/chat.cfg.lua"
mkdir -p /tmp/prosody-chat && chmod 777 /tmp/prosody-chat && rm -f /tmp/prosody-chat/prosody.pid # a pid left by an ended run
for u in 101:chat-ana-5001 102:chat-ben-5002 103:chat-carla-5003; do
  prosodyctl --config "$cfg" register "${u%%:*}" localhost "${u#*:}" >/dev/null 2>&1
done
prosody --config "$cfg" >/dev/null 2>&1 &
for i in 1 2 3 4 5 6 7 8 9 10; do (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.5; done
