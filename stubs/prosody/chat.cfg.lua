-- The chat server of private messages (ChatSubController talks XMPP to it through Smack): Debian's prosody,
-- on this machine only. AppConfiguration.xmpp_host in stubs/data/sample.json is "localhost:5222"; the users are
-- the sample users' jid/jid_pass, registered by stubs/prosody/start.sh.
pidfile = "/tmp/prosody-chat/prosody.pid"
run_as_root = true
data_path = "/tmp/prosody-chat"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping" }
c2s_require_encryption = false
authentication = "internal_hashed"
log = { info = "/tmp/prosody-chat/prosody.log" }
VirtualHost "localhost"
