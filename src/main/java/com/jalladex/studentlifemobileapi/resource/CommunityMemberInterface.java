/*
 * Declares the member contract on top of UserInterface: a member type decoded from integer codes
 * by the nested enum. It also provides a small immutable holder of a member's type, id, avatar URL
 * and display name.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

public interface CommunityMemberInterface extends UserInterface {
    
    public enum CommunityMemberType {
        
              UNKNOWN  (-1),
        
              USER     (1),    // a real user
              STORE    (2),    // a store
              CALENDAR (3);    // a calendar
        
        public final int typeCode;
        
        private CommunityMemberType(final int typeCode) {
            this.typeCode = typeCode;
        }
        
        /**
         * Searches all constants in turn. For example, 2 returns STORE, an unmatched code such as
         * 7 returns UNKNOWN, and -1 matches UNKNOWN's own code.
         */
        @NonNull
        public static CommunityMemberType getForMemberTypeCode(final int typeCode) {
            for (final CommunityMemberType current_member_type: CommunityMemberType.values()) {
                if (current_member_type.typeCode == typeCode) {
                    return current_member_type;
                }
            }
            return UNKNOWN;
        }
    
    }
    
    @NonNull CommunityMemberType getMemberType();
    
    public final class UseAsMemberInfo {
        
        @NonNull public final CommunityMemberType memberType;
        public final int                         memberId;
        @NonNull public final String             avatarImageUrl;
        @NonNull public final String             displayName;
        
        /**
         * Fills the avatar URL and display name with empty strings, so both stay non-null as their
         * annotations require.
         */
        public UseAsMemberInfo(@NonNull final CommunityMemberType memberType, final int memberId) {
            this(memberType, memberId, "", "");
        }
        
        public UseAsMemberInfo(@NonNull final CommunityMemberType memberType, final int memberId, @NonNull final String avatarImageUrl, @NonNull final String displayName) {
            this.memberType     = memberType;
            this.memberId       = memberId;
            this.avatarImageUrl = avatarImageUrl;
            this.displayName    = displayName;
        }
        
    }
    
}
